/*
 * Reads the provisioning modes a device configuration lists as integer codes under
 * extra.wifi_config.method and maps them to SupportMode values. getModes converts the whole list,
 * getModeAt and getFirstMode one entry, and indexOfMode searches the array getModes returns. isBle
 * and isWifi instead compare the configuration's connect_method text with the ConnectMethod
 * descriptions. A null configuration at any level yields null, false or -1 rather than an
 * exception.
 */
package com.q360.fastconnect.api.model;

import android.text.TextUtils;

import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.voice.base.common.utils.LogPrinter;

/**
 * 解析设备配置中的配网模式
 */
public class ConnectModes {

    public static int indexOfMode(DeviceConfInfo2 confInfo, SupportMode mode) {
        // A null mode reports index 0, the same value as a match at the first position, rather
        // than -1.
        if (mode == null) {
            return 0;
        }
        
        SupportMode[] modes = getModes(confInfo);
        int index = -1;
        if (modes != null) {
            for (int i = 0; i < modes.length; ++i) {
                if (modes[i] == mode) {
                    index = i;
                    break;
                }
            }
        }
        // A missing configuration and an absent mode both end here with -1 and an error log; for
        // example modes [AP, BLE] searched for BLE return 1.
        if (index == -1) {
            LogPrinter.e("查找配置文件的数据 未找到对应的配网模式 mode：" + mode + " confInfo:"  + confInfo);
        }
        return index;
    }

    public static boolean isBle(DeviceConfInfo2 info) {
        if (info != null) {
            // TextUtils.equals accepts nulls, so a missing connect_method gives false; matching
            // against "BLE" is exact and case-sensitive.
            return TextUtils.equals(info.getConnect_method() , ConnectMethod.Ble.getDesc());
        }
        
        return false;
    }

    public static boolean isWifi(DeviceConfInfo2 info) {
        if (info != null) {
            return TextUtils.equals(info.getConnect_method() , ConnectMethod.WiFi.getDesc());
        }
        
        return false;
    }

    public static SupportMode getFirstMode(DeviceConfInfo2 confInfo) {
        return getModeAt(confInfo, 0);
    }

    public static SupportMode getModeAt(DeviceConfInfo2 confInfo, int index) {
        // An index at or past the list size, or a code matching none of the five modes checked
        // below, returns null.
        if (confInfo != null && confInfo.getExtra() != null && confInfo.getExtra().getWifi_config() != null && confInfo.getExtra().getWifi_config().getMethod() != null && index < confInfo.getExtra().getWifi_config().getMethod().size()) {
            int mode = confInfo.getExtra().getWifi_config().getMethod().get(index);
            if (mode == SupportMode.BLE.getMode()) {
                return SupportMode.BLE;
            }
            if (mode == SupportMode.AP.getMode()) {
                return SupportMode.AP;
            }
            if (mode == SupportMode.QR_CODE_RECEIVE.getMode()) {
                return SupportMode.QR_CODE_RECEIVE;
            }
            if (mode == SupportMode.SOUND_RECEIVE.getMode()) {
                return SupportMode.SOUND_RECEIVE;
            }
            if (mode == SupportMode.BLE_AP.getMode()) {
                return SupportMode.BLE_AP;
            }
        }
        return null;
    }

    public static SupportMode[] getModes(DeviceConfInfo2 confInfo) {
        if (confInfo != null && confInfo.getExtra() != null && confInfo.getExtra().getWifi_config() != null && confInfo.getExtra().getWifi_config().getMethod() != null) {
            int size = confInfo.getExtra().getWifi_config().getMethod().size();
            SupportMode[] ms = new SupportMode[size];
            for (int i = 0; i < size; i++) {
                int mode = confInfo.getExtra().getWifi_config().getMethod().get(i);
                // A code matching no known mode leaves a null slot, so the array keeps the list's
                // length and order but may contain nulls.
                if (mode == SupportMode.BLE.getMode()) {
                    ms[i] = SupportMode.BLE;
                } else if (mode == SupportMode.AP.getMode()) {
                    ms[i] = SupportMode.AP;
                } else if (mode == SupportMode.BLE_AP.getMode()) {
                    ms[i] = SupportMode.BLE_AP;
                } else if (mode == SupportMode.QR_CODE_RECEIVE.getMode()) {
                    ms[i] = SupportMode.QR_CODE_RECEIVE;
                } else if (mode == SupportMode.SOUND_RECEIVE.getMode()) {
                    ms[i] = SupportMode.SOUND_RECEIVE;
                }
            }
            return ms;
        }

        return null;
    }

}
