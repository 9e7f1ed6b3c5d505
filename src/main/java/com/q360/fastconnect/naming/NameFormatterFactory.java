/*
 * Chooses a formatter for a scanned device, returning null when no rule applies.
 */
package com.q360.fastconnect.naming;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.logic.wifi.DeviceMatcher;

public class NameFormatterFactory {

    public static NameFormatter create(ScanDeviceInfo scanDeviceInfo){
        // The product name defaults to an empty string when no configuration is attached.
        String name = "";
        if (scanDeviceInfo != null && scanDeviceInfo.getDeviceInfo() != null){
            name = scanDeviceInfo.getDeviceInfo().getProduct_name();
        }
        String ssid = scanDeviceInfo == null ? null : scanDeviceInfo.getProductScanName();
        // A missing info object or scan name yields null, as does a scan name that no matcher
        // accepts.
        if (ssid == null) return null;
        if (DeviceMatcher.matchesAnyScanMatcher(ssid)){
            return new DeviceNameFormatter(ssid, name);
        }
        return null;
    }

}
