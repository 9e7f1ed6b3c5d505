/*
 * A Parcelable holder for one bound-authorization entry, made of five string fields. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them, and CREATOR
 * rebuilds objects and arrays from a Parcel.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BindAuthModel implements Parcelable {
    public String mAppName;
    public String mBindUid;
    public String mBindUsername;
    public String mBindTime;
    public String mBindAvatarUrl;

    public BindAuthModel() {

    }

    /**
     * The read order must match writeToParcel field for field, or the values land in the wrong
     * fields.
     */
    protected BindAuthModel(Parcel in) {
        mAppName = in.readString();
        mBindUid = in.readString();
        mBindUsername = in.readString();
        mBindTime = in.readString();
        mBindAvatarUrl = in.readString();
    }

    public static final Creator<BindAuthModel> CREATOR = new Creator<BindAuthModel>() {
        @Override
        public BindAuthModel createFromParcel(Parcel in) {
            return new BindAuthModel(in);
        }

        @Override
        public BindAuthModel[] newArray(int size) {
            return new BindAuthModel[size];
        }
    };

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written too, because Parcel.writeString accepts null.
        dest.writeString(mAppName);
        dest.writeString(mBindUid);
        dest.writeString(mBindUsername);
        dest.writeString(mBindTime);
        dest.writeString(mBindAvatarUrl);
    }
}
