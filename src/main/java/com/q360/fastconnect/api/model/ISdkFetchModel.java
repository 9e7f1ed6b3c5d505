/*
 * Contract for three asynchronous requests: load the device configuration list, obtain a device
 * code, and check device status for a given code, with results delivered through Callback2.
 */
package com.q360.fastconnect.api.model;

import com.q360.fastconnect.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.mvp.model.MvpModel;

/**
 * 获取设备配置、设备码，查询配网状态
 *
 */
public interface ISdkFetchModel {
    void sdkGetFSConfiguration(final MvpModel.Callback2 callback);

    void sdkGetFSCode(final MvpModel.Callback2<FCResDeviceCodeInfo> callback);

    void sdkGetFSCheckDeviceStatusInterval(String code, final MvpModel.Callback2<FCDeviceConResInfo> callback);

}
