package com.q360.fastconnect.ap.aplibs;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.q360.voice.base.ApplicationHolder;

/**
 * The phone's Wi-Fi, as the SDK uses it.
 */
public class ApWifiManager {
    private static final ApWifiManager INSTANCE = new ApWifiManager();

    private ApWifiManager() {
    }

    public static ApWifiManager getInstance() {
        return INSTANCE;
    }

    private WifiManager wifiManager() {
        return (WifiManager) ApplicationHolder.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        WifiManager manager = wifiManager();
        return manager != null && manager.isWifiEnabled();
    }
}
