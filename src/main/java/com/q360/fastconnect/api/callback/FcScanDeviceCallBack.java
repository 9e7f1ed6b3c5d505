package com.q360.fastconnect.api.callback;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;

import java.util.List;

/**
 * 设备扫描回调
 *
 */
public interface FcScanDeviceCallBack {

    /**
     * 扫描上传结果列表
     */
    void onScanResultList(List<ScanDeviceInfo> scanDeviceInfoList);
    /**
     * 扫描结束
     * @param errorCode 错误码
     * @param msg
     */
    void onScanFinish(int errorCode,String msg);

}
