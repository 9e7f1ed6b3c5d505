package com.q360.fastconnect.ap.aplibs;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.q360.fastconnect.ap.aplibs.callback.ScanCallback;
import com.q360.fastconnect.ap.aplibs.scan.ApScanModel;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.device.RadioEnabler;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;
import com.q360.voice.ble.BleScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's Wi-Fi, as the SDK uses it: scans for device hotspots, the network joined, joining a
 * device's hotspot (a network request from Android 10, a saved network before) and going back to
 * the home network.
 */
public class ApWifiManager {
    private static final ApWifiManager INSTANCE = new ApWifiManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ApScanModel scanModel = new ApScanModel();
    private volatile boolean scanning;
    private Runnable scanRound;
    private ConnectivityManager.NetworkCallback networkCallback;

    private ApWifiManager() {
    }

    public static ApWifiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether Wi-Fi is on, after the user was asked to turn it on when it was off.
     */
    public interface WifiEnabledListener {
        void onResult(boolean enabled);
    }

    private WifiManager wifiManager() {
        return (WifiManager) ApplicationHolder.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private ConnectivityManager connectivityManager() {
        return (ConnectivityManager) ApplicationHolder.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isWifiEnabled() {
        WifiManager manager = wifiManager();
        return manager != null && manager.isWifiEnabled();
    }

    public void ensureWifiEnabled(Activity activity, final WifiEnabledListener listener) {
        RadioEnabler.enableWifi(activity, null, new BleScanner.BoolCallback() {
            @Override
            public void onResult(boolean enabled) {
                if (listener != null) {
                    listener.onResult(enabled);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void ensureWifiOn() {
        if (!isWifiEnabled()) {
            wifiManager().setWifiEnabled(true);
        }
    }

    @SuppressWarnings("deprecation")
    public void requestScan() {
        wifiManager().startScan();
    }

    public List<ScanResult> getScanResults() {
        List<ScanResult> results = wifiManager().getScanResults();
        return results != null ? results : Collections.<ScanResult>emptyList();
    }

    /**
     * Scans maxRetainCount times within time ms; each round hands the device hotspots found so far
     * to the callback, and the end of the time finishes the scan.
     */
    public void startScanning(final long time, int maxRetainCount, final ScanCallback callback) {
        stopScan();
        scanning = true;
        final long interval = time / Math.max(1, maxRetainCount);
        final long end = SystemClock.uptimeMillis() + time;
        scanRound = new Runnable() {
            @Override
            public void run() {
                // a round of a stopped scan (re-posted by the round that stopped it) ends there
                if (!scanning || scanRound != this) {
                    return;
                }
                if (SystemClock.uptimeMillis() >= end) {
                    scanning = false;
                    callback.onScanFinished();
                    return;
                }
                requestScan();
                scanModel.scanAp(wifiManager(), new MvpModel.Callback2<List<ScanDeviceInfo>>() {
                    @Override
                    public void success(List<ScanDeviceInfo> devices) {
                        callback.onScanResult(new ArrayList<>(devices));
                    }

                    @Override
                    public void failure(Error error) {
                    }
                });
                handler.postDelayed(this, Math.min(interval, Math.max(0, end - SystemClock.uptimeMillis())));
            }
        };
        handler.post(scanRound);
    }

    public void stopScan() {
        scanning = false;
        if (scanRound != null) {
            handler.removeCallbacks(scanRound);
            scanRound = null;
        }
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager().getConnectionInfo();
    }

    public static WifiInfo getConnectionInfo2() {
        return getInstance().getConnectionInfo();
    }

    /**
     * The network's name without the quotes WifiInfo puts around it; "" when there is none.
     */
    public String getSsid(WifiInfo info) {
        String ssid = info != null ? info.getSSID() : null;
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getCurrentSsid() {
        return getSsid(getConnectionInfo());
    }

    /**
     * Joins a network as a saved network of the phone (before Android 10); an empty password joins
     * it as an open network.
     */
    @SuppressWarnings("deprecation")
    public void connectAp(String ssid, String password) {
        WifiManager manager = wifiManager();
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int networkId = manager.addNetwork(config);
        LogPrinter.d("ApWifiManager", "connectAp " + ssid + " networkId " + networkId);
        if (networkId != -1) {
            manager.disconnect();
            manager.enableNetwork(networkId, true);
            manager.reconnect();
        }
    }

    public void connectWifi(String ssid, String password) {
        connectAp(ssid, password);
    }

    /**
     * Asks for the network with this name (the device's hotspot) for the app alone (Android 10 and
     * later); the callback hears when it is available.
     */
    public void requestNetwork(String ssid, String password, ConnectivityManager.NetworkCallback callback) {
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        if (!TextUtils.isEmpty(password)) {
            specifier.setWpa2Passphrase(password);
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build();
        releaseNetwork();
        networkCallback = callback;
        connectivityManager().requestNetwork(request, callback);
    }

    public void releaseNetwork() {
        if (networkCallback != null) {
            connectivityManager().unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    /**
     * Suggests the home network, with its password (none for an open network), to the system,
     * which joins it again once the device's hotspot is left (Android 10 and later).
     */
    public void addNetworkSuggestion(String ssid, String password) {
        List<WifiNetworkSuggestion> suggestions = new ArrayList<>();
        WifiNetworkSuggestion.Builder suggestion = new WifiNetworkSuggestion.Builder().setSsid(ssid);
        if (!TextUtils.isEmpty(password)) {
            suggestion.setWpa2Passphrase(password);
        }
        suggestions.add(suggestion.build());
        wifiManager().addNetworkSuggestions(suggestions);
    }

    /**
     * Leaves the device's hotspot (before Android 10): its saved network, named by the device
     * name, is removed and the phone goes back to the saved network it had.
     */
    @SuppressWarnings("deprecation")
    public void sendData(String ssid) {
        WifiManager manager = wifiManager();
        List<WifiConfiguration> configs = manager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (config.SSID != null && config.SSID.replace("\"", "").equals(ssid)) {
                    manager.removeNetwork(config.networkId);
                }
            }
        }
        manager.reconnect();
    }

    public boolean is2G(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    public boolean is5G(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    public WifiSecurity parseCipherType(String capabilities) {
        if (capabilities == null) {
            return WifiSecurity.OPEN;
        }
        if (capabilities.contains("WPA2")) {
            return WifiSecurity.WPA2;
        }
        if (capabilities.contains("WPA")) {
            return WifiSecurity.WPA;
        }
        if (capabilities.contains("WEP")) {
            return WifiSecurity.WEP;
        }
        return WifiSecurity.OPEN;
    }

    /**
     * Signal bars, 1 (weak) to 4 (strong).
     */
    public static int rssiToLevel(int rssi) {
        if (rssi <= -85) {
            return 1;
        }
        if (rssi <= -75) {
            return 2;
        }
        if (rssi <= -65) {
            return 3;
        }
        return 4;
    }
}
