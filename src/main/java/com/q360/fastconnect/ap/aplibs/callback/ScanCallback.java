/*
 * Listener for a scan: it receives lists of found devices and a notice when scanning ends.
 */
package com.q360.fastconnect.ap.aplibs.callback;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;

import java.util.List;

public interface ScanCallback {


    /**
     * 扫描成功回调
     *
     * @param deviceList
     */
    void onScanResult(List<ScanDeviceInfo> deviceList);


    void onScanFinished();
}
