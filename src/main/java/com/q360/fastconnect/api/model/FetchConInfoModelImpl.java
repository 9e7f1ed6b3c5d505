/*
 * Resolves a product key to its device configuration, first from the map DeviceConfigManager
 * already holds and, when that map lacks the key, by asking the manager to fetch configurations
 * and looking the key up in the result. The answer goes back through the supplied IDataCallback,
 * synchronously on a cache hit or later from the fetch callback.
 */
package com.q360.fastconnect.api.model;

import android.text.TextUtils;

import com.q360.fastconnect.api.FCConst;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.callback.IFCPresenter;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.iface.IDataCallback;
import com.q360.voice.base.mvp.model.MvpModel;

import java.util.HashMap;

/**
 * 通过 产品 Key 获得设备配置信息
 *
 */
public class FetchConInfoModelImpl implements IFCPresenter {
    @Override
    public void findConfInfoByPK(final String pk, final IDataCallback<DeviceConfInfo2> dataCallback) {
        // With no callback or an empty key the method returns after logging, so the caller
        // receives neither success nor failure.
        if (dataCallback == null || TextUtils.isEmpty(pk)) {
            LogPrinter.e("<FetchConInfoModel> callback or model is null!");
            return;
        }

        HashMap<String, DeviceConfInfo2> deviceConfInfo2HashMap = DeviceConfigManager.getInstance().getDeviceConfigs();
        // containsKey is true even for a key mapped to null, in which case success receives null.
        if (deviceConfInfo2HashMap != null && !deviceConfInfo2HashMap.isEmpty() && deviceConfInfo2HashMap.containsKey(pk)) {
            dataCallback.success(deviceConfInfo2HashMap.get(pk));
            return;
        }

        // 缓存中没有时从服务端拉取配置
        DeviceConfigManager.getInstance().fetchDeviceConfig(new MvpModel.Callback2<HashMap<String, DeviceConfInfo2>>() {
            @Override
            public void success(HashMap<String, DeviceConfInfo2> data) {
                onMapLoaded(data);
            }

            public void onMapLoaded(HashMap<String, DeviceConfInfo2> map) {
                if (dataCallback == null) {
                    return;
                }

                // A key absent from the freshly fetched map is reported as failure code -16 with
                // the message FCConst gives for that code.
                if (map.containsKey(pk)) {
                    DeviceConfInfo2 info2 = map.get(pk);
                    dataCallback.success(info2);
                } else {
                    dataCallback.failure(com.q360.voice.base.retrofit.api.Error.create(-16, FCConst.ErrorMessages.getErrorMessage(-16)));
                }
            }

            @Override
            public void failure(com.q360.voice.base.retrofit.api.Error error) {
                if (dataCallback == null) {
                    return;
                }
                dataCallback.failure(error);
            }
        });

    }


}
