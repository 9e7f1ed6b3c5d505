/*
 * Opens the Wi-Fi setup page through GuideNavigator for a device found by AP or Bluetooth
 * scanning.
 */
package com.q360.fastconnect.api;

import android.app.Activity;

import com.alvalix.sdk.core.GuideNavigator;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;

public class FCJumpCenter {



    public static void gotoWiFiBindPageFromAPOrBle(Activity activity, ScanDeviceInfo scanDeviceInfo) {
        GuideNavigator.openScanWifi(activity,scanDeviceInfo,0);
    }


}
