/*
 * Parcelable page of DeviceConfInfo2 records with a total count kept separately from the list, so
 * the count need not equal data.size().
 */
package com.q360.fastconnect.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DeviceConfInfoWrap implements Parcelable {

    public int total_count;
    public List<DeviceConfInfo2> data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the count first, then the list; writeTypedList writes each record through its own
        // writeToParcel without a class name, so the reader must already know the element type.
        dest.writeInt(this.total_count);
        dest.writeTypedList(this.data);
    }

    public DeviceConfInfoWrap() {
    }

    protected DeviceConfInfoWrap(Parcel in) {
        this.total_count = in.readInt();
        // createTypedArrayList rebuilds each element with DeviceConfInfo2.CREATOR; a list written
        // as null reads back as null.
        this.data = in.createTypedArrayList(DeviceConfInfo2.CREATOR);
    }

    public static final Parcelable.Creator<DeviceConfInfoWrap> CREATOR = new Parcelable.Creator<DeviceConfInfoWrap>() {
        @Override
        public DeviceConfInfoWrap createFromParcel(Parcel source) {
            return new DeviceConfInfoWrap(source);
        }

        @Override
        public DeviceConfInfoWrap[] newArray(int size) {
            return new DeviceConfInfoWrap[size];
        }
    };
}
