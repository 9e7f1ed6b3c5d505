/*
 * Static helpers that decide whether a scanned BLE device or Wi-Fi network belongs to a supported
 * device, by testing its name or SSID against the scan matchers held in the global bootstrap
 * config. A splitter breaks dash-separated SSIDs into parts. A builder makes the "active" payload
 * that carries Wi-Fi credentials and region ports from the session's parameter provider.
 */
package com.q360.fastconnect.api.logic.wifi;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.FCSendData;
import com.q360.fastconnect.api.bean.FCSendNetInfo;
import com.q360.fastconnect.api.logic.scan.IScanMatcher;
import com.q360.voice.ble.data.BleDevice;
import com.q360.voice.base.common.session.VoiceSession;
import com.q360.voice.base.common.utils.CollectionUtils;

import java.util.List;

public class DeviceMatcher {

    /**
     * A null device or empty name never matches; otherwise the name goes through the configured
     * matchers, just as matchesScanResult does with an SSID.
     */
    public static boolean matchesBleDevice(BleDevice bleDevice) {
        if (bleDevice == null || TextUtils.isEmpty(bleDevice.getName())) {
            return false;
        }

        return matchesAnyScanMatcher(bleDevice.getName());
    }

    public static boolean matchesScanResult(ScanResult scanResult) {
        if (scanResult == null || TextUtils.isEmpty(scanResult.SSID)) {
            return false;
        }

        return matchesAnyScanMatcher(scanResult.SSID);
    }

    /**
     * Returns the parts only when there are at least three, e.g. "a-b-c" gives three parts, while
     * "a-b" or an empty SSID gives null.
     */
    public static String[] splitSsid(String wiFiDeviceSsid) {
        if (!TextUtils.isEmpty(wiFiDeviceSsid)) {
            String[] parts = wiFiDeviceSsid.split("-");
            if (parts != null && parts.length >= 3) {
                return parts;
            }
        }
        return null;
    }

    /**
     * True as soon as any configured matcher accepts the name; a null or empty matcher list
     * matches nothing.
     */
    public static boolean matchesAnyScanMatcher(String name) {
        List<IScanMatcher> matchers = FastConnectBootstrap.config.getScanMatchers();
        if (!CollectionUtils.isEmpty(matchers)) {
            for (int i = 0; i < matchers.size(); i++) {
                if (matchers.get(i).matcher(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty SSID yields null instead of a payload.
     */
    public static FCSendData<FCSendNetInfo> buildSendData(String wifiSsid, String wifiPsd,
            String code) {
        if (TextUtils.isEmpty(wifiSsid)) {
            return null;
        }

        FCSendData<FCSendNetInfo> sendData = new FCSendData<>();
        sendData.directive = "active";
        // Without a parameter provider or parameter, the payload carries only the directive and
        // its data stays unset.
        if (VoiceSession.getInstance().getParameterProvider() != null &&
                VoiceSession.getInstance().getParameterProvider().getParameter() != null) {
            FCParameter parameter =
                    VoiceSession.getInstance().getParameterProvider().getParameter();
            FCSendNetInfo sendNetInfo = new FCSendNetInfo();
            sendNetInfo.setCode(code);
            sendNetInfo.setWifi_ssid(wifiSsid);
            sendNetInfo.setWifi_psk(wifiPsd);
            // Region, ports and extra fields are filled only when region info exists; otherwise
            // the payload holds just code, SSID and password.
            if (parameter.getRegionInfo() != null) {
                sendNetInfo.setRegion(parameter.getRegionInfo().getRegion());
                sendNetInfo.setFc_port(parameter.getRegionInfo().getFc_port());
                sendNetInfo.setIot_port(parameter.getRegionInfo().getIot_port());
                sendNetInfo.setIot_tls_port(parameter.getRegionInfo().getIot_tls_port());
                sendNetInfo.setExtra(parameter.getExt());
            }
            sendData.data = sendNetInfo;
        }
        return sendData;
    }
}
