/*
 * Wraps the shared ApWifiManager to check Wi-Fi state and to start and stop scans, passing scan
 * results and the finish signal on to the caller's callback. The manager is fetched once, at
 * construction.
 */
package com.q360.fastconnect.ap;

import com.q360.fastconnect.ap.aplibs.ApWifiManager;
import com.q360.fastconnect.ap.aplibs.callback.ScanCallback;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;

import java.util.List;

public class ApScanner {

    private ApWifiManager wifiHelper;

    public ApScanner(){
        initWifi();
    }

    private void initWifi() {
        wifiHelper = ApWifiManager.getInstance();
    }

    public boolean isWifiEnabled() {
        return wifiHelper.isWifiEnabled();
    }


    public void startScan(final ScanCallback callback) {
        // Calls startScanWithTimeout with a time of 25000 and a maxRetainCount of 5.
        startScanWithTimeout(25000, 5, callback);
    }

    public void startScanWithTimeout(long time, int maxRetainCount, final ScanCallback callback) {
        // A null callback is allowed: each event is then dropped instead of forwarded.
        wifiHelper.startScanning(time, maxRetainCount, new ScanCallback(){
            @Override
            public void onScanFinished() {
                if (callback != null) {
                    callback.onScanFinished();
                }
            }

            @Override
            public void onScanResult(List<ScanDeviceInfo> fcApDeviceInfoList) {
                if (callback != null) {
                    callback.onScanResult(fcApDeviceInfoList);
                }
            }
        });
    }


    public void stopScan() {
        wifiHelper.stopScan();
    }

}
