/*
 * Callback contract for a device scan: matched devices, the scan timeout, and scan or lookup error
 * codes.
 */
package com.q360.fastconnect.discovery.callback;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;

import java.util.List;

public interface ScanListener {

    /**
     * 扫描到注册的设备
     */
    void onDevicesFound(List<ScanDeviceInfo> devices);

    /**
     * 扫描超时
     */
    void onTimeout();

    /**
     * 错误信息
     */
    void onScanFailed(int errorCode);

}
