/*
 * Requests a device code from the shared DeviceConfigManager and hands it to the attached
 * DeviceCodeCallback, tagged with the caller's type. On failure it passes the Error on instead.
 * Results that arrive after the view detaches are dropped.
 */
package com.q360.fastconnect.mvp.presenter;

import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.model.soundbird.DeviceCodeCallback;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.retrofit.api.Error;

public class SoundbirdCodePresenter extends BasePresenter<DeviceCodeCallback> {

    /**
     * The type value is not sent with the request; it is only echoed back with the result so the
     * callback can tell requests apart.
     */
    public void requestDeviceCode(final int type) {
        DeviceConfigManager.getInstance().fetchDeviceCode(new MvpModel.Callback2() {
            @Override
            public void success(Object o) {
                onSuccess((FCResDeviceCodeInfo) o);
            }

            public void onSuccess(FCResDeviceCodeInfo info) {
                if (!isViewDetached()) {
                    getView().onDeviceCode(type, info);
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
