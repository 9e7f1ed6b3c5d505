/*
 * Holds the network settings sent to a device: region, three port numbers, the Wi-Fi SSID and
 * passphrase, a code and an extra string. It is Parcelable so it can travel between Android
 * components. The ports are primitive ints, so an unset port is 0 rather than null.
 */
package com.q360.fastconnect.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FCSendNetInfo implements Parcelable {

    private String region;
    private int fc_port;
    private int iot_tls_port;
    private int iot_port;
    private String wifi_ssid;
    private String wifi_psk;
    private String code;
    private String extra;



    /**
     * Builds a one-line dump of all eight fields, wifi_psk included, with strings in single quotes
     * and ports bare; an unset port prints as, for example, fc_port=0.
     */
    @Override
	public String toString() {
		return "FcSendNetInfo{region='" + region + "', fc_port=" + fc_port
				+ ", iot_tls_port=" + iot_tls_port + ", iot_port=" + iot_port + ", wifi_ssid='" + wifi_ssid
				+ "', wifi_psk='" + wifi_psk + "', code='" + code + "', extra='"
				+ extra + "'}";
	}

	public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
    
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getFc_port() {
        return fc_port;
    }

    public void setFc_port(int fc_port) {
        this.fc_port = fc_port;
    }

    public int getIot_tls_port() {
        return iot_tls_port;
    }

    public void setIot_tls_port(int iot_tls_port) {
        this.iot_tls_port = iot_tls_port;
    }

    public int getIot_port() {
        return iot_port;
    }

    public void setIot_port(int iot_port) {
        this.iot_port = iot_port;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public String getWifi_psk() {
        return wifi_psk;
    }

    public void setWifi_psk(String wifi_psk) {
        this.wifi_psk = wifi_psk;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public FCSendNetInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes region, then the three ports as ints, then the four strings. The Parcel constructor
     * reads the same sequence, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.region);
        dest.writeInt(this.fc_port);
        dest.writeInt(this.iot_tls_port);
        dest.writeInt(this.iot_port);
        dest.writeString(this.wifi_ssid);
        dest.writeString(this.wifi_psk);
        dest.writeString(this.code);
        dest.writeString(this.extra);
    }

    /**
     * Reads in the write order; swapping any two reads would assign values to the wrong fields or
     * read an int slot as a string.
     */
    protected FCSendNetInfo(Parcel in) {
        this.region = in.readString();
        this.fc_port = in.readInt();
        this.iot_tls_port = in.readInt();
        this.iot_port = in.readInt();
        this.wifi_ssid = in.readString();
        this.wifi_psk = in.readString();
        this.code = in.readString();
        this.extra = in.readString();
    }

    /**
     * Android requires this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<FCSendNetInfo> CREATOR = new Parcelable.Creator<FCSendNetInfo>() {
        @Override
        public FCSendNetInfo createFromParcel(Parcel source) {
            return new FCSendNetInfo(source);
        }

        @Override
        public FCSendNetInfo[] newArray(int size) {
            return new FCSendNetInfo[size];
        }
    };
}
