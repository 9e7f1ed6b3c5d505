package com.q360.voice.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.q360.voice.ble.data.BleDevice;
import com.q360.voice.ble.exception.BleException;

/**
 * A connection's course, on the main thread: started, connected with its services discovered,
 * failed (a BleTimeoutException when it took too long), or disconnected (isActive: by disconnect).
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActive, BleDevice device, BluetoothGatt gatt, int status);
}
