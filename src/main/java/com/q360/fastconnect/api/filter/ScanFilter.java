/*
 * Contract for choosing which scanned devices to keep, plus a callback through which a match is
 * reported.
 */
package com.q360.fastconnect.api.filter;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;

public interface ScanFilter {

    interface MatchCallback {
        void onMatch(String productKey, String scanName, ScanDeviceInfo scanDeviceInfo);
    }

    boolean isEnabled();

    boolean matches(ScanDeviceInfo scanDeviceInfo);
}
