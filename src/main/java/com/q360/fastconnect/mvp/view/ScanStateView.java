/*
 * Two callbacks reporting that a scan started for a model, or stopped.
 */
package com.q360.fastconnect.mvp.view;

public interface ScanStateView {
    void onScanStarted(String model);
    void onScanStopped();
}
