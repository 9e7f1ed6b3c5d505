/*
 * Parcelable holder for three URL strings (more help, network guide and more solutions), accessed
 * through getters and setters whose names drop the m prefix.
 */
package com.q360.fastconnect.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GuidePageInfo implements Parcelable {
    private String mMoreHelpUrl;
    private String mConnNetGuideUrl;
    private String mMoreSolutionUrl;

	public String getMoreHelpUrl() {
		return mMoreHelpUrl;
	}

	public void setMoreHelpUrl(String mMoreHelpUrl) {
		this.mMoreHelpUrl = mMoreHelpUrl;
	}

	public String getConnNetGuideUrl() {
		return mConnNetGuideUrl;
	}

	public void setConnNetGuideUrl(String mConnNetGuideUrl) {
		this.mConnNetGuideUrl = mConnNetGuideUrl;
	}


    public String getMoreSolutionUrl() {
        return mMoreSolutionUrl;
    }

    public void setMoreSolutionUrl(String mMoreSolutionUrl) {
        this.mMoreSolutionUrl = mMoreSolutionUrl;
    }

    public GuidePageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel order is guide, solution, help, not the field declaration order. The Parcel
     * constructor reads in this same order, so changing only one side would swap URLs; for
     * example, the guide URL would land in mMoreHelpUrl if the reader started with help.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mConnNetGuideUrl);
        dest.writeString(this.mMoreSolutionUrl);
        dest.writeString(this.mMoreHelpUrl);
    }

    protected GuidePageInfo(Parcel in) {
        this.mConnNetGuideUrl = in.readString();
        this.mMoreSolutionUrl = in.readString();
        this.mMoreHelpUrl = in.readString();
    }

    public static final Parcelable.Creator<GuidePageInfo> CREATOR = new Parcelable.Creator<GuidePageInfo>() {
        @Override
        public GuidePageInfo createFromParcel(Parcel source) {
            return new GuidePageInfo(source);
        }

        @Override
        public GuidePageInfo[] newArray(int size) {
            return new GuidePageInfo[size];
        }
    };
}
