/*
 * Contract for the AP scanning view: binding an activity, lifecycle-bound observation, requesting
 * Wi-Fi credentials, starting the AP connection with credentials plus pk and dn, stopping, and
 * receiving status and scanned devices.
 */
package com.q360.fastconnect.model.logic;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;

public interface ApScanView {
    void bindActivity(Activity activity);

    void observe(LifecycleOwner owner, Observer observer);

    void removeObservers(LifecycleOwner owner);

    void requestWifiCredentials(String ssid, String psd);

    void startApConnect(String ssid, String psd, String pk, String dn);

    void stopScan();

    void onScanStatus(int statusMsg);

    void onDeviceScanned(ScanDeviceInfo scanResult);
}
