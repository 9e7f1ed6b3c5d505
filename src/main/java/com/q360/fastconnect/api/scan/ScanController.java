/*
 * Lifecycle of a scan presenter: init, start, stop, permission-driven start.
 */
package com.q360.fastconnect.api.scan;

public interface ScanController {
    void startScan();
    void stopScan();
    void checkPermissionAndScan();
    void init();

}
