package com.q360.voice.ble.callback;

import com.q360.voice.ble.exception.BleException;

/**
 * A write, packet by packet (current of total, 1-based), on the main thread.
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
