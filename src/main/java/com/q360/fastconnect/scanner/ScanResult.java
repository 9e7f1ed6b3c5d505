package com.q360.fastconnect.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * One advertisement seen in a BLE scan: the device and the name it advertises (the device's own
 * name when the advertisement carries none).
 */
public class ScanResult {
    private final BluetoothDevice device;
    private final String deviceName;

    public ScanResult(BluetoothDevice device, String deviceName) {
        this.device = device;
        this.deviceName = deviceName;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
