package com.q360.fastconnect.scanner;

import java.util.List;

/**
 * A BleScanCallback that leaves out what it does not need.
 */
public abstract class ScanCallback implements BleScanCallback {

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
    }

    @Override
    public void onScanFailed(int errorCode) {
    }
}
