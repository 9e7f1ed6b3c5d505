/*
 * Receives a list of scanned devices in a single call.
 */
package com.q360.fastconnect.api.scan;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;

import java.util.List;

public interface ScanResultCallback {
    public void onScanResult(List<ScanDeviceInfo> devices);
}
