/*
 * Writes BLE error messages through LogPrinter, all under one tag.
 */
package com.q360.voice.ble.utils;

import com.q360.voice.base.common.utils.LogPrinter;

public class BleLog {
    private static final String TAG = "BleClient";

    public static void e(String msg) {
        LogPrinter.e(TAG, msg);
    }
}
