/*
 * Marker interface for BLE tasks that adds nothing to Runnable.
 */
package com.q360.voice.ble;

public interface BleTask2 extends Runnable {

}
