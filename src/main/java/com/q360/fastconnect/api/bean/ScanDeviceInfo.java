/*
 * Carries one scan result between Android components as a Parcelable. It holds a product scan
 * name, an integer scan type, and optional BLE, access-point and device-configuration objects. The
 * three nested objects are written and read as Parcelables in one fixed order, so writeToParcel
 * and the parcel constructor must change together. The device configuration is created on first
 * read, so getDeviceInfo never returns null, even when the parcel held none.
 */
package com.q360.fastconnect.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.q360.voice.ble.data.BleDevice;

public class ScanDeviceInfo implements Parcelable {

    String productScanName;
    int scanType;
    BleDevice bleDevice;

    DeviceConfInfo2 deviceInfo;

    ScanApInfo mScanApInfo;

    public ScanDeviceInfo(){
    }

    public String getProductScanName() {
        return productScanName;
    }

    public void setProductScanName(String productScanName) {
        this.productScanName = productScanName;
    }

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public ScanApInfo getScanApInfo() {
        return mScanApInfo;
    }

    public void setScanApInfo(ScanApInfo scanApInfo) {
        mScanApInfo = scanApInfo;
    }

    /**
     * Lazily creates an empty DeviceConfInfo2 and stores it, so later calls return the same
     * instance; setDeviceInfo(null) makes the next call build a fresh one.
     */
    public DeviceConfInfo2 getDeviceInfo() {
        if(null==deviceInfo){
            deviceInfo = new DeviceConfInfo2();
        }
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceConfInfo2 deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productScanName);
        dest.writeInt(this.scanType);
        dest.writeParcelable(this.bleDevice, flags);
        dest.writeParcelable(this.mScanApInfo, flags);
        dest.writeParcelable(this.deviceInfo, flags);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: string, int, then bleDevice, mScanApInfo,
     * deviceInfo; each nested read passes its own class's loader so the concrete type can be
     * rebuilt.
     */
    protected ScanDeviceInfo(Parcel in) {
        this.productScanName = in.readString();
        this.scanType = in.readInt();
        this.bleDevice = in.readParcelable(BleDevice.class.getClassLoader());
        this.mScanApInfo = in.readParcelable(ScanApInfo.class.getClassLoader());
        this.deviceInfo = in.readParcelable(DeviceConfInfo2.class.getClassLoader());
    }

    public static final Creator<ScanDeviceInfo> CREATOR = new Creator<ScanDeviceInfo>() {
        @Override
        public ScanDeviceInfo createFromParcel(Parcel source) {
            return new ScanDeviceInfo(source);
        }

        @Override
        public ScanDeviceInfo[] newArray(int size) {
            return new ScanDeviceInfo[size];
        }
    };
}
