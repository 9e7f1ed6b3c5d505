/*
 * Implements ISdkFetchModel by passing each call to a NetworkFetchModel it owns, wrapping the
 * caller's callback in an adapter that forwards success and failure unchanged and skips them when
 * that callback is null. create is a plain factory, so each instance gets its own
 * NetworkFetchModel.
 */
package com.q360.fastconnect.api.model;

import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;

import java.util.List;

/**
 * 将请求转交给 NetworkFetchModel 的 ISdkFetchModel 实现
 *
 */
public class SdkFetchDelegate implements ISdkFetchModel {

    /**
     * Created along with the delegate; all three methods send their requests through this one
     * instance.
     */
    NetworkFetchModel remoteModel = new NetworkFetchModel();

    public static SdkFetchDelegate create() {
        return new SdkFetchDelegate();
    }

    @Override
    public void sdkGetFSConfiguration(final MvpModel.Callback2 callback) {
        // The caller's callback is a raw Callback2, so the list reaches it without a type check
        // and the receiver must treat the data as List<DeviceConfInfo2>.
        remoteModel.fetchConfigList(new MvpModel.Callback2<List<DeviceConfInfo2>>() {
            @Override
            public void success(List<DeviceConfInfo2> data) {
                onConfigLoaded(data);
            }

            // Extra method on the anonymous adapter, reached only from success, that does the null
            // check before forwarding.
            public void onConfigLoaded(List<DeviceConfInfo2> data) {
                if (callback != null) {
                    callback.success(data);
                }
            }

            @Override
            public void failure(Error e) {

                if (callback != null) {
                    callback.failure(e);
                }
            }

        });
    }

    @Override
    public void sdkGetFSCode(final MvpModel.Callback2<FCResDeviceCodeInfo> callback) {
        // Same forwarding pattern for the device code: success and failure pass through unchanged
        // when a callback is present.
        remoteModel.sdkGetFSCode(new MvpModel.Callback2<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo data) {
                onCodeLoaded(data);
            }

            public void onCodeLoaded(FCResDeviceCodeInfo data) {
                if (callback != null) {
                    callback.success(data);
                }
            }

            @Override
            public void failure(Error e) {
                if (callback != null) {
                    callback.failure(e);
                }
            }
        });
    }


    @Override
    public void sdkGetFSCheckDeviceStatusInterval(String code, final MvpModel.Callback2<FCDeviceConResInfo> callback) {
        // Maps the interface's status-check method onto checkDeviceStatus, passing the code
        // through unchanged.
        remoteModel.checkDeviceStatus(code,  new MvpModel.Callback2<FCDeviceConResInfo>() {
            @Override
            public void success(FCDeviceConResInfo fcDeviceConResInfo) {
                onStatusLoaded(fcDeviceConResInfo);
            }

            public void onStatusLoaded(FCDeviceConResInfo fcDeviceConResInfo) {
                if (callback != null){
                    callback.success(fcDeviceConResInfo);
                }
            }

            @Override
            public void failure(Error e) {
                if (callback != null){
                    callback.failure(e);
                }
            }
        });
    }
}
