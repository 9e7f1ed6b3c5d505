/*
 * Pairs a device found by a scan with the name it advertised and makes the pair Parcelable:
 * convert builds one from a scan result, writeToParcel flattens it and CREATOR rebuilds it.
 */
package com.q360.voice.ble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.q360.fastconnect.scanner.ScanResult;

/**
 * A device seen in a scan: the platform device and the name it advertises.
 */
public class BleDevice implements Parcelable {
    private final BluetoothDevice device;
    private final String name;

    public BleDevice(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public static BleDevice convert(ScanResult result) {
        return new BleDevice(result.getDevice(), result.getDeviceName());
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeString(name);
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            // Reads the device first, then the name, in the same order writeToParcel writes them;
            // the two orders must change together or the parcel is misread.
            return new BleDevice(in.<BluetoothDevice>readParcelable(BluetoothDevice.class.getClassLoader()),
                    in.readString());
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
