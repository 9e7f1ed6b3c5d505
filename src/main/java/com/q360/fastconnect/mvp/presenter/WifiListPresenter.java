/*
 * Builds the list of Wi-Fi networks the user can pick by merging the current scan results with up
 * to three previously saved networks. The saved networks are stored encrypted in preferences.
 * Saved entries are decrypted, parsed from JSON into a bounded queue of capacity 3, and matched to
 * scan results by SSID. Matched entries keep their stored fields, while signal data comes fresh
 * from the scan. saveWifi writes a chosen network back into the same store. The presenter also
 * fetches a device code and checks device status, forwarding results only while the view is
 * attached.
 */
package com.q360.fastconnect.mvp.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.q360.fastconnect.ap.aplibs.ApWifiManager;
import com.q360.fastconnect.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.WifiBean;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.logic.wifi.DeviceMatcher;
import com.q360.fastconnect.api.model.SdkFetchDelegate;
import com.q360.fastconnect.mvp.view.WifiListView;
import com.q360.voice.base.common.BoundedQueue;
import com.q360.voice.base.common.PreferenceUtil;
import com.q360.voice.base.common.Strings;
import com.q360.voice.base.common.utils.AesCipher;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.retrofit.api.Error;
import com.q360.voice.base.retrofit.support.GsonHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiListPresenter extends BasePresenter<WifiListView> {
    private ApWifiManager wifiScanner = ApWifiManager.getInstance();
    private SdkFetchDelegate fastConnectModel = SdkFetchDelegate.create();

    /**
     * Any failure while reading or parsing the saved list is swallowed, and the list is still
     * built from the scan alone. If the scan returns nothing, the result is an empty list, even
     * when saved networks exist.
     */
    public List<WifiBean> getWifiList(Context context, String curSsid) {
        Map<String, WifiBean> wifiListMap = new HashMap<>();
        try {
            String json = loadWifiJson(context);
            LogPrinter.d("WIFI_LIST", "fetch - read wifi-list json:" + json);
            if (!TextUtils.isEmpty(json)) {
                BoundedQueue<WifiBean> queue = parseWifiList(json);
                if (!CollectionUtils.isEmpty(queue.getItems())) {
                    for (WifiBean item : queue.getItems()) {
                        // The network currently connected is left out of the saved map; if two
                        // saved entries share a name, the later one wins.
                        if (!TextUtils.equals(curSsid, item.getWifiName())) {
                            wifiListMap.put(item.getWifiName(), item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<WifiBean> list = new ArrayList<>();
        wifiScanner.requestScan();
        List<ScanResult> scanResults = wifiScanner.getScanResults();
        List<WifiBean> sortedList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(scanResults)) {
            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult item = scanResults.get(i);
                // Skips the current SSID, hidden or blank SSIDs, and names already added. For an
                // SSID reported twice, for example on two bands, the first result's level and
                // frequency are kept; containsWifi makes this check linear per item.
                if (!TextUtils.equals(curSsid, item.SSID) && !TextUtils.isEmpty(item.SSID) && !containsWifi(sortedList, item.SSID)) {
                    // SSIDs that match the DeviceMatcher are never offered.
                    if (DeviceMatcher.matchesAnyScanMatcher(item.SSID)) {
                        continue;
                    }
                    // Reusing the saved bean keeps whatever it stored, while the scan fields below
                    // overwrite its signal data.
                    WifiBean bean = wifiListMap.get(item.SSID);
                    if (null == bean) {
                        bean = new WifiBean();
                        bean.setWifiName(item.SSID);
                    }
                    bean.setState("未连接");
                    bean.setCapabilities(item.capabilities);
                    bean.setLevel(item.level);
                    bean.setFrequency(item.frequency);
                    sortedList.add(bean);
                }
            }
            // The order comes from WifiBean's own compareTo.
            Collections.sort(sortedList);
            list.addAll(sortedList);
        }
        return list;
    }

    /**
     * Case-sensitive exact match; entries with empty names are ignored, so a null ssid returns
     * false.
     */
    public boolean containsWifi(List<WifiBean> list, String ssid) {
        for (WifiBean bean : list) {
            if (!TextUtils.isEmpty(bean.getWifiName())) {
                if (bean.getWifiName().equals(ssid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Read-modify-write of the saved list. An existing entry with the same name is removed first,
     * then the new bean is appended, so re-saving a network moves it to the newest position
     * instead of duplicating it.
     */
    public void saveWifi(Context context, WifiBean wifiBean) {
        String json = loadWifiJson(context);
        LogPrinter.d("WIFI_LIST", "save - read wifi-list json:" + json);
        BoundedQueue<WifiBean> queue = parseWifiList(json);
        if (null == queue) {
            queue = new BoundedQueue<>(3);
        }
        LogPrinter.d("WIFI_LIST", "LimitQueue size:" + queue.size());

        int cursor = 0;
        for (WifiBean bean : queue.getItems()) {
            // wifiBean must have a non-null name, otherwise this throws NullPointerException.
            if (wifiBean.getWifiName().equals(bean.getWifiName())) {
                // Removal is by index and is followed at once by break, so the loop never
                // continues over the changed queue.
                queue.remove(cursor);
                break;
            }
            cursor++;
        }
        queue.add(wifiBean);
        json = toJson(queue);
        // If encryption fails, the exception is only printed and the stored preference keeps its
        // previous value.
        try {
            String encrypted = encrypt(json);
            LogPrinter.d("WIFI_LIST", "save json:" + encrypted);
            PreferenceUtil.putPreference(context, Strings.concatWithSetting("sp_bind_wifi_list"), encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AES via AesCipher with a Base64 result; the key literal must stay identical to the one in
     * loadWifiJson, or saved lists can no longer be decrypted.
     */
    private String encrypt(String json) throws Exception {
        String result = AesCipher.encryptBase64("YOUR_16_BYTE_KEY", json);
        return result;
    }

    private String loadWifiJson(Context context) {
        // Same preference key as saveWifi; an empty default is used when nothing was stored yet.
        String json = (String) PreferenceUtil.getPreference(context, Strings.concatWithSetting("sp_bind_wifi_list"), "");
        json = AesCipher.decryptBase64("YOUR_16_BYTE_KEY", json);
        return json;
    }

    /**
     * Only the items are serialised, not the capacity; parseWifiList restores the limit of 3 on
     * load.
     */
    public static String toJson(BoundedQueue<WifiBean> queue) {
        return GsonHolder.getGson().toJson(queue.getItems());
    }

    /**
     * Empty JSON, or a parse that yields null, produces an empty queue rather than null.
     */
    private static BoundedQueue<WifiBean> parseWifiList(String json) {
        List<WifiBean> list = null;
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<WifiBean>>() {
            }.getType();
            list = GsonHolder.getGson().fromJson(json, type);
        }
        if (null == list) {
            list = new ArrayList<>();
        }
        BoundedQueue<WifiBean> queue = new BoundedQueue<>(list, 3);
        return queue;
    }

    public void fetchDeviceCode() {
        DeviceConfigManager.getInstance().fetchDeviceCode(new MvpModel.Callback2() {
            @Override
            public void success(Object o) {
                onSuccess((FCResDeviceCodeInfo) o);
            }

            public void onSuccess(FCResDeviceCodeInfo info) {
                if (!isViewDetached()) {
                    getView().onDeviceCode(info);
                }
            }

            @Override
            public void failure(Error error) {
                if (!isViewDetached()) {
                    getView().onCodeError(error);
                }
            }
        });
    }

    /**
     * A null id returns immediately, and the view then receives neither onDeviceStatus nor
     * onStatusError.
     */
    public void checkDeviceStatus(String deviceId) {
        if (null == deviceId) {
            return;
        }
        fastConnectModel.sdkGetFSCheckDeviceStatusInterval(deviceId, new MvpModel.Callback2() {
            @Override
            public void success(Object o) {
                onSuccess((FCDeviceConResInfo) o);
            }

            public void onSuccess(FCDeviceConResInfo info) {
                if (!isViewDetached()) {
                    getView().onDeviceStatus(info);
                }
            }

            @Override
            public void failure(Error error) {
                if (!isViewDetached()) {
                    getView().onStatusError(error);
                }
            }
        });
    }
}
