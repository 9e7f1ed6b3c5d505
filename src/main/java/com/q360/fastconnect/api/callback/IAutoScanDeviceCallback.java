/*
 * Deprecated callback that receives the list of scan results found.
 */
package com.q360.fastconnect.api.callback;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;

import java.util.List;

@Deprecated
public interface IAutoScanDeviceCallback {
    void onScanResultList(List<ScanDeviceInfo> scanDeviceInfoList);
}
