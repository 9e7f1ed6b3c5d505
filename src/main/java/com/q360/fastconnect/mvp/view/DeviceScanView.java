/*
 * Contract for the device-scan screen: scan callbacks inherited from FcScanDeviceCallBack, plus
 * the device-code result and its error.
 */
package com.q360.fastconnect.mvp.view;

import android.bluetooth.BluetoothDevice;

import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.callback.FcScanDeviceCallBack;
import com.q360.voice.base.mvp.view.MvpView;
import com.q360.voice.base.retrofit.api.Error;

/**
 * Extending FcScanDeviceCallBack supplies onScanResultList and onScanFinish, which
 * DeviceScanPresenter forwards from the scan API.
 */
public interface DeviceScanView extends FcScanDeviceCallBack, MvpView {

    void onDeviceCode(BluetoothDevice info, FCResDeviceCodeInfo resDeviceCodeInfo);

    void onError(Error error);
}
