/*
 * Sets up the SDK's shared services from any Context, using its application context throughout.
 * The Application is stored first. Then BLE, activity tracking, activity-result handling and Wi-Fi
 * broadcasts are set up, and the version header is reported last. A null context skips all of it.
 */
package com.q360.voice.base;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.q360.fastconnect.ap.aplibs.WifiBroadcastReceiver;
import com.q360.voice.base.rxactivityresult.RxActivityResult;
import com.q360.voice.ble.BleClient;
import com.q360.voice.ble.ScanConfig;

public class ComponentInitializer {

    public static void init(Context context) {
        if (context != null) {
            Application application = (Application) context.getApplicationContext();
            // Must come before initSdk, which reads the Application back through ApplicationHolder
            // and would throw otherwise.
            ApplicationHolder.setApplication(application);
            initBle(application);
            initActivityTracker(application);
            initRxActivityResult(application);
            registerWifiReceiver(application);
            initSdk();
        }
    }

    private static void registerWifiReceiver(Application application) {
        if (application != null ) {
            WifiBroadcastReceiver receiver = new WifiBroadcastReceiver();
            // The receiver gets Wi-Fi state, network connection state, scan result and
            // post-connection suggestion broadcasts, and it is registered on the Application
            // context rather than on an activity.
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION);
            application.registerReceiver(receiver, filter);
        }
    }

    private static void initRxActivityResult(Context context) {
        RxActivityResult.register((Application) context.getApplicationContext());
    }

    private static void initActivityTracker(Context context) {
        ActivityTracker.getInstance().init((Application) context.getApplicationContext());
    }

    private static void initSdk() {
        SdkInitializer.init();
    }

    private static void initBle(Context context) {
        BleClient.getInstance().init((Application) context.getApplicationContext());

        // connection limit, reconnect attempts and timeouts (ms)
        BleClient.getInstance().setMaxConnectCount(18).setReconnectCount(5, 5000L).setConnectOverTime(20000L).setOperateTimeout(5000);

        // Built separately from the chained connection settings and applied last; only the scan
        // timeout is set here, and other ScanConfig fields keep the builder's values.
        ScanConfig scanConfig = new ScanConfig.ScanConfigBuilder()
                .setScanTimeout(10000L)
                .build();
        BleClient.getInstance().setScanConfig(scanConfig);
    }
}
