/*
 * Parcelable pair of an access point's SSID and capabilities strings, written and read back SSID
 * first.
 */
package com.q360.fastconnect.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanApInfo implements Parcelable {
	public String SSID;

	public String capabilities;

	public ScanApInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected ScanApInfo(Parcel in) {
		this.SSID = in.readString();
		this.capabilities = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.SSID);
		dest.writeString(this.capabilities);
	}

	public static final Creator<ScanApInfo> CREATOR = new Creator<ScanApInfo>() {
		@Override
		public ScanApInfo createFromParcel(Parcel source) {
			return new ScanApInfo(source);
		}

		@Override
		public ScanApInfo[] newArray(int size) {
			return new ScanApInfo[size];
		}
	};
}
