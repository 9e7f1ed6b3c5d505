/*
 * Connects a view to two asynchronous sources: a device-code request through SdkFetchDelegate and
 * a BLE scan filtered by model through the fast-connect manager. Each result is forwarded to the
 * view only while it is still attached, so late callbacks after teardown are dropped. Scanning
 * needs the view itself to be a FragmentActivity. stopScan cancels the scan through the same
 * manager singleton and works whatever the view state.
 */
package com.q360.fastconnect.mvp.presenter;

import android.bluetooth.BluetoothDevice;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.callback.FcScanDeviceCallBack;
import com.q360.fastconnect.api.model.SdkFetchDelegate;
import com.q360.fastconnect.mvp.view.DeviceScanView;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.retrofit.api.Error;

import java.util.List;

public class DeviceScanPresenter extends BasePresenter<DeviceScanView> {

    /**
     * One delegate per presenter instance, created when the presenter is constructed.
     */
    private SdkFetchDelegate fastConnectModel = SdkFetchDelegate.create();

    /**
     * The device is captured by the callback and handed back together with the code, so the view
     * knows which scanned device the code belongs to.
     */
    public void fetchDeviceCode(final BluetoothDevice device) {
        fastConnectModel.sdkGetFSCode(new MvpModel.Callback2() {
            @Override
            public void success(Object o) {
                // The cast assumes the delegate's success value is always an FCResDeviceCodeInfo;
                // any other type throws ClassCastException here.
                onSuccess((FCResDeviceCodeInfo) o);
            }

            public void onSuccess(FCResDeviceCodeInfo info) {
                if (!isViewDetached()) {
                    getView().onDeviceCode(device, info);
                }
            }

            @Override
            public void failure(Error error) {
                if (!isViewDetached()) {
                    getView().onError(error);
                }
            }
        });
    }

    public void startScanByModel(String modelNo) {
        // If the view is not a FragmentActivity, nothing is scanned and neither onScanResultList
        // nor onScanFinish is ever called.
        if (getView() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getView();
            QHFastConnectManager.getInstance().getScanDeviceApi().scanBleDeviceByModel(activity, modelNo, "", new FcScanDeviceCallBack() {
                @Override
                public void onScanResultList(List<ScanDeviceInfo> list) {
                    if (!isViewDetached()) {
                        getView().onScanResultList(list);
                    }
                }

                @Override
                public void onScanFinish(int code, String reason) {
                    if (!isViewDetached()) {
                        getView().onScanFinish(code, reason);
                    }
                }
            });
        }
    }

    /**
     * Does not consult the view, so it can be called after detach to stop a running scan.
     */
    public void stopScan(){
        QHFastConnectManager.getInstance().getScanDeviceApi().stopScanTask();
    }
}
