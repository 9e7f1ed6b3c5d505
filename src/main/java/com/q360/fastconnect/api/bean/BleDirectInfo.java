/*
 * Pairs an Android BluetoothDevice with a string code in public fields.
 */
package com.q360.fastconnect.api.bean;

import android.bluetooth.BluetoothDevice;

public class BleDirectInfo {
    public BluetoothDevice device;
    public String code;
}
