/*
 * Posts the bind request through SettingRequest with the mailed code, and reports start, the new
 * login cookies or the error to one IBindEmailListener. The listener comes from the Builder and is
 * fixed at build time.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/** Binds a login e-mail to an account that has none, with the code mailed to the new address: CommonAccount.bindLoginEmail. Success gives the new Q and T. */
public class SettingBindEmail {
    public interface IBindEmailListener {
        void onStart();

        void onSuccess(String q, String t);

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
    }

    private final Context mContext;
    private final IBindEmailListener mListener;

    private SettingBindEmail(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
    }

    /**
     * q and t are the current login cookies; email and code go as the "email" and "code"
     * parameters, in that pair order.
     */
    public void bindEmail(String q, String t, String email, String code) {
        SettingRequest.post(mContext, q, t, "CommonAccount.bindLoginEmail", new SettingRequest.Result() {
            @Override
            public void onStart() {
                mListener.onStart();
            }

            @Override
            public void onSuccess(RpcResponseInfo info) {
                // The new Q and T are passed on as read from the answer's cookies, with no
                // fallback to the old values such as SettingModifyNickname applies.
                mListener.onSuccess(info.getCookies().get("Q"), info.getCookies().get("T"));
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                mListener.onError(errorType, errorCode, errorMessage, info);
            }
        }, "email", email, "code", code);
    }

    public static class Builder {
        private final Context context;
        private IBindEmailListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder listener(IBindEmailListener listener) {
            this.listener = listener;
            return this;
        }

        public SettingBindEmail build() {
            return new SettingBindEmail(this);
        }
    }
}
