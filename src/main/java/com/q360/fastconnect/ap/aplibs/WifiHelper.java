/*
 * Looks up the Wi-Fi and connectivity system services and answers Wi-Fi queries, returning false
 * or null when no WifiManager was obtained.
 */
package com.q360.fastconnect.ap.aplibs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiHelper {
    /**
     * These fields are static, so each new WifiHelper replaces the services seen by all instances
     * and by callers that read the fields directly.
     */
    public static WifiManager wifiManager;
    public static ConnectivityManager connectivityManager;


    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    public boolean isWifiEnabled() {
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        }
        return false;
    }

    public WifiInfo getConnectionInfo() {
        if (wifiManager != null) {
            return WifiHelper.wifiManager.getConnectionInfo();
        }
        return null;
    }

}
