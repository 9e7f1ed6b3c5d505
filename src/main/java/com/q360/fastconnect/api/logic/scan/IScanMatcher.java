package com.q360.fastconnect.api.logic.scan;

/**
 * Tells whether a scanned name (a BLE name or a hotspot SSID) is one of the host's devices.
 */
public interface IScanMatcher {
    boolean matcher(String text);
}
