/*
 * Holds a signed-in account's identity, display fields and its Q and T cookies, and passes between
 * components as a Parcel. Equality and hashing go by the qid alone, so copies that carry different
 * cookies match as one account.
 */
package com.qihoo360.accounts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in account: its name, qid and the Q and T cookies that authorise later requests.
 */
public class QihooAccount implements Parcelable {
    public final String mAccount;
    public final String mQID;
    /**
     * Q and T are not final, so a holder can swap them when the server issues new cookies.
     */
    public String mQ;
    public String mT;
    private final String mNickName;
    private final String mAvatorUrl;
    private final String mLoginEmail;

    public QihooAccount(String account, String qid, String q, String t, String nickName, String avatorUrl, String loginEmail) {
        mAccount = account;
        mQID = qid;
        mQ = q;
        mT = t;
        mNickName = nickName;
        mAvatorUrl = avatorUrl;
        mLoginEmail = loginEmail;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getAvatorUrl() {
        return mAvatorUrl;
    }

    public String getLoginEmail() {
        return mLoginEmail;
    }

    /** The same account (qid), whatever cookies or fields each copy holds. */
    @Override
    public boolean equals(Object o) {
        return o instanceof QihooAccount && mQID != null && mQID.equals(((QihooAccount) o).mQID);
    }

    @Override
    public int hashCode() {
        return mQID == null ? 0 : mQID.hashCode();
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the constructor's argument order that createFromParcel relies
        // on: account, qid, Q, T, nickname, avatar, e-mail. Moving any single write puts values
        // into the wrong fields.
        dest.writeString(mAccount);
        dest.writeString(mQID);
        dest.writeString(mQ);
        dest.writeString(mT);
        dest.writeString(mNickName);
        dest.writeString(mAvatorUrl);
        dest.writeString(mLoginEmail);
    }

    public static final Parcelable.Creator<QihooAccount> CREATOR = new Parcelable.Creator<QihooAccount>() {
        @Override
        public QihooAccount createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so the reads come back in the order
            // they were written.
            return new QihooAccount(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public QihooAccount[] newArray(int size) {
            return new QihooAccount[size];
        }
    };
}
