/*
 * Results WifiListPresenter delivers while attached: a device code and a device status, each
 * paired with its own error callback.
 */
package com.q360.fastconnect.mvp.view;

import com.q360.fastconnect.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.mvp.view.MvpView;
import com.q360.voice.base.retrofit.api.Error;

public interface WifiListView extends MvpView {
    void onDeviceStatus(FCDeviceConResInfo resInfo);

    void onDeviceCode(FCResDeviceCodeInfo info);

    void onCodeError(Error error);

    void onStatusError(Error error);
}
