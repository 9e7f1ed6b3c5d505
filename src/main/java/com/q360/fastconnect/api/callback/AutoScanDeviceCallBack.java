package com.q360.fastconnect.api.callback;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;

import java.util.List;

/**
 * 设备扫描回调
 *
 */
public interface AutoScanDeviceCallBack {

    /**
     * 扫描上传结果列表
     */
    void onScanResultList(List<ScanDeviceInfo> scanDeviceInfoList);

}
