/*
 * Sends one security-way check through SettingRequest and hands the whole answer to the listener
 * on success, so the caller reads whatever fields it needs from it. The Builder fixes the context
 * and listener, and each checkByType call is an independent request.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/**
 * Proves the owner of a signed-in account by a code sent to one of its security ways (vtype, e.g.
 * "loginEmail") before a sensitive operation (sensop): CommonAccount.checkSecWay.
 */
public class SettingCheckSecWay {
    public interface ICheckSecWayListener {
        void onStart();

        void onSuccess(RpcResponseInfo responseInfo);

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo responseInfo);
    }

    private final Context mContext;
    private final ICheckSecWayListener mListener;

    private SettingCheckSecWay(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
    }

    /**
     * The three last arguments go as parameters of the same names; q and t are the login cookies
     * SettingRequest attaches.
     */
    public void checkByType(String q, String t, String sensop, String vtype, String code) {
        SettingRequest.post(mContext, q, t, "CommonAccount.checkSecWay", new SettingRequest.Result() {
            @Override
            public void onStart() {
                mListener.onStart();
            }

            @Override
            public void onSuccess(RpcResponseInfo info) {
                mListener.onSuccess(info);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                // info is null for a transport failure and holds the answer for a server refusal;
                // the message has already been made readable by ErrorMessageManager.
                mListener.onError(errorType, errorCode, errorMessage, info);
            }
        }, "sensop", sensop, "vtype", vtype, "code", code);
    }

    public static class Builder {
        private final Context context;
        private ICheckSecWayListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder listener(ICheckSecWayListener listener) {
            this.listener = listener;
            return this;
        }

        public SettingCheckSecWay build() {
            return new SettingCheckSecWay(this);
        }
    }
}
