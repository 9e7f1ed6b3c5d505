/*
 * Builds a display name from the product name plus the last segment that DeviceMatcher.splitSsid
 * yields for the scanned name.
 */
package com.q360.fastconnect.naming;

import com.q360.fastconnect.api.logic.wifi.DeviceMatcher;

public class DeviceNameFormatter extends BaseNameFormatter {

    private String deviceName;

    public DeviceNameFormatter(String name, String deviceName) {
        super(name);
        this.deviceName = deviceName;
    }

    @Override
    public String format(String scanName) {
        return formatWithSuffix(scanName, deviceName);
    }

    /**
     * If splitSsid yields ["ab", "1234"] for the scan name and deviceName is "Cam", the result is
     * "Cam-1234"; when it yields null, only deviceName is returned.
     */
    public String formatWithSuffix(String scanName, String deviceName) {

        String[] chars = DeviceMatcher.splitSsid(scanName);

        if (chars != null){
            return String.format("%s-%s", deviceName, chars[chars.length - 1]);
        }
        return deviceName;
    }

}
