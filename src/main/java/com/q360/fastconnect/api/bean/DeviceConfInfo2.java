/*
 * Holds one device's configuration record: product credentials and name, app name, icon,
 * per-platform app links, the connect method, and a nested ExtraBean whose WifiConfigBean carries
 * a frequency and a list of integer methods. All three classes are Parcelable, so the whole tree
 * can be passed between Android components. Writing the outer object writes its strings and then
 * hands off to ExtraBean, which hands off to WifiConfigBean. At each level, the Parcel constructor
 * must read fields in exactly the order that level's writeToParcel writes them.
 */
package com.q360.fastconnect.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfInfo2 implements Parcelable {

    private String product_key;
    private String product_secret;
    private String product_name;
    private String app_name;
    private String icon;
    private String android_url;
    private String android_package;
    private String ios_url;
    private String connect_method;
    private ExtraBean extra;

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getProduct_secret() {
        return product_secret;
    }

    public void setProduct_secret(String product_secret) {
        this.product_secret = product_secret;
    }

    public String getProduct_name() {
        return product_name;
    }
    /**
     * Lists every field, product_secret included, and renders extra with Object's default toString
     * because ExtraBean defines none.
     */
    @Override
	public String toString() {
		return "DeviceConfInfo2{product_key='" + product_key + "', product_secret='" + product_secret
				+ "', product_name='" + product_name + "', app_name='" + app_name + "', icon='" + icon
				+ "', android_url='" + android_url + "', android_package='" + android_package + "', ios_url='" + ios_url
				+ "', connect_method='" + connect_method + "', extra=" + extra + "}";
	}
    
    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }
    public String getAndroid_package() {
		return android_package;
	}

	public void setAndroid_package(String android_package) {
		this.android_package = android_package;
	}

    public String getIos_url() {
        return ios_url;
    }

    public void setIos_url(String ios_url) {
        this.ios_url = ios_url;
    }

    public String getConnect_method() {
        return connect_method;
    }

    public void setConnect_method(String connect_method) {
        this.connect_method = connect_method;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine strings in declaration order and then extra. If one field were written here
     * but not read in the Parcel constructor, every later value would shift; for example,
     * product_name's value would land in product_secret.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.product_key);
        dest.writeString(this.product_secret);
        dest.writeString(this.product_name);
        dest.writeString(this.app_name);
        dest.writeString(this.icon);
        dest.writeString(this.android_url);
        dest.writeString(this.android_package);
        dest.writeString(this.ios_url);
        dest.writeString(this.connect_method);
        // A null extra is written as a null marker and reads back as null.
        dest.writeParcelable(this.extra, flags);
    }

    /**
     * All fields start null until their setters are called.
     */
    public DeviceConfInfo2() {
    }

    /**
     * Mirrors writeToParcel field for field; being protected, it is reached from outside only
     * through CREATOR.
     */
    protected DeviceConfInfo2(Parcel in) {
        this.product_key = in.readString();
        this.product_secret = in.readString();
        this.product_name = in.readString();
        this.app_name = in.readString();
        this.icon = in.readString();
        this.android_url = in.readString();
        this.android_package = in.readString();
        this.ios_url = in.readString();
        this.connect_method = in.readString();
        // ExtraBean's class loader is passed so that readParcelable can locate ExtraBean.CREATOR.
        this.extra = in.readParcelable(ExtraBean.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the name CREATOR when unmarshalling;
     * DeviceConfInfoWrap also uses it to rebuild its list.
     */
    public static final Parcelable.Creator<DeviceConfInfo2> CREATOR = new Parcelable.Creator<DeviceConfInfo2>() {
        @Override
        public DeviceConfInfo2 createFromParcel(Parcel source) {
            return new DeviceConfInfo2(source);
        }

        @Override
        public DeviceConfInfo2[] newArray(int size) {
            // Only allocates the array; every slot stays null.
            return new DeviceConfInfo2[size];
        }
    };

    /**
     * Wraps a single wifi_config field, which is parcelled as a nested Parcelable so that a null
     * value survives the round trip.
     */
    public static class ExtraBean implements Parcelable {

        private WifiConfigBean wifi_config;

        public WifiConfigBean getWifi_config() {
            return wifi_config;
        }

        public void setWifi_config(WifiConfigBean wifi_config) {
            this.wifi_config = wifi_config;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.wifi_config, flags);
        }

        public ExtraBean() {
        }

        protected ExtraBean(Parcel in) {
            this.wifi_config = in.readParcelable(WifiConfigBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<ExtraBean> CREATOR = new Parcelable.Creator<ExtraBean>() {
            @Override
            public ExtraBean createFromParcel(Parcel source) {
                return new ExtraBean(source);
            }

            @Override
            public ExtraBean[] newArray(int size) {
                return new ExtraBean[size];
            }
        };

        /**
         * Holds a frequency int, 0 by default, and a list of integer methods.
         */
        public static class WifiConfigBean implements Parcelable {

            private int freq;
            private List<Integer> method;

            public int getFreq() {
                return freq;
            }

            public void setFreq(int freq) {
                this.freq = freq;
            }

            public List<Integer> getMethod() {
                return method;
            }

            public void setMethod(List<Integer> method) {
                this.method = method;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes freq first as a raw int, then the list; writeList tags each element with
                // its type.
                dest.writeInt(this.freq);
                dest.writeList(this.method);
            }

            public WifiConfigBean() {
            }

            protected WifiConfigBean(Parcel in) {
                this.freq = in.readInt();
                // A fresh ArrayList is needed because readList appends into the list it is given;
                // a list written as null comes back empty rather than null.
                this.method = new ArrayList<Integer>();
                in.readList(this.method, Integer.class.getClassLoader());
            }

            public static final Parcelable.Creator<WifiConfigBean> CREATOR = new Parcelable.Creator<WifiConfigBean>() {
                @Override
                public WifiConfigBean createFromParcel(Parcel source) {
                    return new WifiConfigBean(source);
                }

                @Override
                public WifiConfigBean[] newArray(int size) {
                    return new WifiConfigBean[size];
                }
            };
        }
    }
}
