package com.q360.fastconnect.ap.aplibs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.q360.voice.base.common.utils.LogPrinter;

/**
 * The phone's Wi-Fi events (Wi-Fi on or off, network changes, scan results, a suggested network
 * joined), registered by ComponentInitializer for the life of the process; they go to the SDK log.
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            LogPrinter.d("WifiBroadcast", "wifi state " + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1));
        } else {
            LogPrinter.d("WifiBroadcast", String.valueOf(action));
        }
    }
}
