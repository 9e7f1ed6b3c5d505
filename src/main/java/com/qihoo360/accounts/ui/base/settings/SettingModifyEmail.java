/*
 * Posts the new e-mail and its mailed code through SettingRequest, and reports start, the new
 * login cookies or the error to the listener set on the Builder. The request has the same shape as
 * SettingBindEmail's and differs only in the server method it calls.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/** Changes the account's login e-mail (after SettingCheckSecWay verified the old one), with the code mailed to the new address: CommonAccount.modifyLoginEmail. Success gives the new Q and T. */
public class SettingModifyEmail {
    public interface IModifyEmailListener {
        void onStart();

        void onSuccess(String q, String t);

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
    }

    private final Context mContext;
    private final IModifyEmailListener mListener;

    private SettingModifyEmail(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
    }

    /**
     * q and t must be the cookies of the account being changed; SettingRequest attaches them as
     * the Q and T cookies.
     */
    public void modifyEmail(String q, String t, String email, String code) {
        SettingRequest.post(mContext, q, t, "CommonAccount.modifyLoginEmail", new SettingRequest.Result() {
            @Override
            public void onStart() {
                mListener.onStart();
            }

            @Override
            public void onSuccess(RpcResponseInfo info) {
                // Unlike SettingModifyNickname, no fallback to the old q or t is applied, so the
                // listener gets the answer's values as they are.
                mListener.onSuccess(info.getCookies().get("Q"), info.getCookies().get("T"));
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                // errorMessage has already been made readable by SettingRequest; info is null when
                // the request never got an answer.
                mListener.onError(errorType, errorCode, errorMessage, info);
            }
        }, "email", email, "code", code);
    }

    public static class Builder {
        private final Context context;
        private IModifyEmailListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder listener(IModifyEmailListener listener) {
            this.listener = listener;
            return this;
        }

        public SettingModifyEmail build() {
            return new SettingModifyEmail(this);
        }
    }
}
