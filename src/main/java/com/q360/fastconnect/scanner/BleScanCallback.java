package com.q360.fastconnect.scanner;

import java.util.List;

/**
 * What a BLE scan reports, on the main thread.
 */
public interface BleScanCallback {
    void onScanResult(int callbackType, ScanResult result);

    void onBatchScanResults(List<ScanResult> results);

    void onScanFailed(int errorCode);
}
