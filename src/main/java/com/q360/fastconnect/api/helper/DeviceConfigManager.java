/*
 * Process-wide singleton that holds device configurations keyed by product key, plus a short-lived
 * device code. Configurations come from a network fetch through SdkFetchDelegate; ConfigCallback
 * refills the map and persists it as JSON via ConfigPrefs. When the in-memory map is empty, it is
 * reloaded lazily from those preferences. A successfully fetched device code is reused for three
 * minutes, and clearCachedCode forces the next request back to the network.
 */
package com.q360.fastconnect.api.helper;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.model.SdkFetchDelegate;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.support.GsonHolder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class DeviceConfigManager {
    /**
     * ConfigCallback clears and refills this same instance, so a map returned earlier by
     * getDeviceConfigs changes in place, while loadDeviceConfigs swaps in a new map.
     */
    private HashMap<String, DeviceConfInfo2> deviceConfigs = new HashMap<>();
    private FCResDeviceCodeInfo cachedCode;
    /**
     * Wall-clock milliseconds of the last successful code fetch; 0 when nothing is cached.
     */
    private long cacheTime;

    private DeviceConfigManager() {
    }

    public static DeviceConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Passing no callback still updates the map and the stored JSON on success.
     */
    public void refreshDeviceConfig() {
            fetchDeviceConfig(null);
    }

    public void fetchDeviceConfig(MvpModel.Callback2<HashMap<String, DeviceConfInfo2>> callback) {
        SdkFetchDelegate.create().sdkGetFSConfiguration(new ConfigCallback(callback));
    }

    public void clearCachedCode() {
        cachedCode = null;
        cacheTime = 0;
    }

    /**
     * The callback may be null; a failed fetch passes the error on and leaves any older cached
     * code in place.
     */
    public void fetchDeviceCode(MvpModel.Callback2<FCResDeviceCodeInfo> callback) {
        if (cachedCode != null) {
            long current = System.currentTimeMillis();
            long duration = current - cacheTime;
            LogPrinter.d("FcNetFetchConfigure code有效时间：" + duration);
            // Fetched at time t, the code is reused for a request at t+179999 ms and fetched again
            // at t+180000 ms.
            if (duration < 180000) {
                if (callback != null) {
                    callback.success(cachedCode);
                }
                return;
            }
        }
        SdkFetchDelegate.create().sdkGetFSCode(new MvpModel.Callback2<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo data) {
                cachedCode = data;
                cacheTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.success(data);
                }
            }

            @Override
            public void failure(com.q360.voice.base.retrofit.api.Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    public HashMap<String, DeviceConfInfo2> getDeviceConfigs() {
        // While the map is empty, each call reads preferences again; if nothing is stored, the
        // same empty map is returned.
        if (deviceConfigs.size() == 0) {
            loadDeviceConfigs();
        }
        return deviceConfigs;
    }

    private void loadDeviceConfigs() {
        String confJson = ConfigPrefs.getConfigJson();
        if (!TextUtils.isEmpty(confJson)) {
            Type type = new TypeToken<HashMap<String, DeviceConfInfo2>>() {
            }.getType();
            // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here.
            HashMap<String, DeviceConfInfo2> configs = GsonHolder.getGson().fromJson(confJson, type);
            if (configs != null) {
                deviceConfigs = configs;
            }
        }
    }

    /**
     * Class initialisation of this holder runs the private constructor once, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final DeviceConfigManager INSTANCE = new DeviceConfigManager();
    }

    class ConfigCallback implements MvpModel.Callback2<List<DeviceConfInfo2>> {
        private MvpModel.Callback2 delegate;

        ConfigCallback(MvpModel.Callback2 callback) {
            delegate = callback;
        }

        @Override
        public void success(List<DeviceConfInfo2> data) {
            this.onConfigList(data);
        }

        public void onConfigList(List<DeviceConfInfo2> configInfos) {
            // A null or empty list leaves the map and the stored JSON untouched and still reports
            // success with the current map.
            if (CollectionUtils.isEmpty(configInfos)) {
                if (delegate != null) {
                    delegate.success(deviceConfigs);
                }
                return;
            }
            deviceConfigs.clear();
            for (DeviceConfInfo2 info : configInfos) {
                // A null product key is stored under the empty string; duplicate keys keep the
                // entry that comes last in the list.
                String key = info.getProduct_key() == null ? "" : info.getProduct_key();
                deviceConfigs.put(key, info);
            }
            // Persisting after the refill lets getDeviceConfigs rebuild the same map in a later
            // process.
            ConfigPrefs.saveConfigJson(GsonHolder.getGson().toJson(deviceConfigs));
            if (delegate != null) {
                delegate.success(deviceConfigs);
            }
        }

        @Override
        public void failure(com.q360.voice.base.retrofit.api.Error error) {
            if (delegate != null) {
                delegate.failure(error);
            }
        }
    }
}
