/*
 * Finds the write and notify characteristics of a device by walking the GATT services that
 * BleClient holds for it. Only the one target service is searched, and the first matching
 * characteristic wins. Both finders return null when no GATT is held for the device or nothing
 * matches. Results are only useful after service discovery, because until then getServices returns
 * no services.
 */
package com.q360.voice.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.q360.voice.ble.data.BleDevice;

//负责查找 BLE 的 GATT Characteristic
public class BleGattCharacteristics {

    //根据uuid来查找service的write的特征
    public static BluetoothGattCharacteristic findWriteCharacteristic(BleDevice device) {
        BluetoothGatt bluetoothGatt = BleClient.getInstance().getBluetoothGatt(device);
        if (bluetoothGatt == null) {
            return null;
        }
        // Services are checked in the order the GATT reports them, and any service whose UUID
        // differs from the target is skipped.
        for (BluetoothGattService service : bluetoothGatt.getServices()) {
            if (!isTargetService(service)) {
                continue;
            }
            for (BluetoothGattCharacteristic character : service.getCharacteristics()) {
                if (isWriteCharacteristic(character)) {
                    // Stops at the first match, so a later characteristic with the same UUID is
                    // never returned.
                    return character;
                }
            }
        }
        return null;
    }

    //根据uuid来查找service的notify的特征值
    public static BluetoothGattCharacteristic findNotifyCharacteristic(BleDevice device) {
        BluetoothGatt bluetoothGatt = BleClient.getInstance().getBluetoothGatt(device);
        if (bluetoothGatt == null) {
            return null;
        }
        for (BluetoothGattService service : bluetoothGatt.getServices()) {
            if (!isTargetService(service)) {
                continue;
            }
            for (BluetoothGattCharacteristic character : service.getCharacteristics()) {
                if (isNotifyCharacteristic(character)) {
                    return character;
                }
            }
        }
        return null;
    }

    private static boolean isTargetService(BluetoothGattService service) {
        // UUID.toString yields lowercase hex, so the literal must stay lowercase for the exact
        // string comparison to match; a null service gives false.
        return service != null && TextUtils.equals(service.getUuid().toString(), "36000001-0001-0002-0003-010203040506");
    }

    private static boolean isWriteCharacteristic(BluetoothGattCharacteristic character) {
        return character != null && TextUtils.equals(character.getUuid().toString(), "36000002-0001-0002-0003-010203040506");
    }

    private static boolean isNotifyCharacteristic(BluetoothGattCharacteristic character) {

        // Like the write check, this matches only on the exact lowercase UUID string and ignores
        // the characteristic's properties.
        return character != null && TextUtils.equals(character.getUuid().toString(), "36000003-0001-0002-0003-010203040506");
    }
}
