package com.q360.voice.ble.callback;

import com.q360.voice.ble.exception.BleException;

/**
 * Notifications of one characteristic, on the main thread.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
