/*
 * Fetches a device code from the shared DeviceConfigManager and delivers it to the attached
 * DeviceCodeCallback together with the caller's code value. On failure it forwards the Error
 * instead. Nothing is delivered once the view has detached.
 */
package com.q360.fastconnect.mvp.presenter;

import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.model.soundbird.DeviceCodeCallback;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.retrofit.api.Error;

public class SoundbirdPresenter extends BasePresenter<DeviceCodeCallback> {

    /**
     * The code argument is only passed back with the result and has no effect on the request.
     */
    public void requestDeviceCode(final int code) {
        DeviceConfigManager.getInstance().fetchDeviceCode(new MvpModel.Callback2() {
            @Override
            public void success(Object o) {
                onSuccess((FCResDeviceCodeInfo) o);
            }

            public void onSuccess(FCResDeviceCodeInfo info) {
                if (!isViewDetached()) {
                    getView().onDeviceCode(code, info);
                }
            }

            @Override
            public void failure(Error error) {
                if (!isViewDetached()) {
                    getView().onDeviceCodeError(error);
                }
            }
        });
    }
}
