/*
 * Contract for a device scanner that starts, stops and releases scanning, plays a wave file with a
 * loop argument, reports status and scanned devices, and supports lifecycle-bound observers.
 */
package com.q360.fastconnect.model.logic;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;

import java.io.File;

public interface DeviceScanController {
    void startScan();

    void stopScan();

    void releaseResources();

    void onScanStatus(int message);

    void playWave(File wavFile, int loop);

    void onDeviceScanned(ScanDeviceInfo scanResult);

    void observe(LifecycleOwner owner, Observer observer);

    void removeObserver(Observer observer);

    void removeObservers(LifecycleOwner owner);

    void bindActivity(Activity activity);

    void requestWifiCredentials(String ssid, String bssid);
}
