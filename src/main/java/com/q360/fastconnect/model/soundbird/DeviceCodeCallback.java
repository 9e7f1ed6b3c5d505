/*
 * View callback that receives either a device-code result with its HTTP status or a request error.
 */
package com.q360.fastconnect.model.soundbird;

import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.mvp.view.BaseView;

public interface DeviceCodeCallback extends BaseView {

    void onDeviceCode(int httpStatus, FCResDeviceCodeInfo deviceCodeData);

    void onDeviceCodeError(com.q360.voice.base.retrofit.api.Error e);
}
