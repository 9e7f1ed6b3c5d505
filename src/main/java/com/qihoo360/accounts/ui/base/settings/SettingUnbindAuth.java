/*
 * Sends the CommonAccount.unbind call through SettingRequest.post, signed with the caller's Q and
 * T, with the platform as bind_app and its uid as bind_uid, and relays each stage of the outcome
 * to the caller's IUnBindAuthListener.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/** Unbinds one third-party account (platform and its uid) from the signed-in account: CommonAccount.unbind. */
public class SettingUnbindAuth {
    public interface IUnBindAuthListener {
        void onStart();

        void onSuccess();

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
    }

    public void request(Context context, String q, String t, String platform, String bindUid, final IUnBindAuthListener listener) {
        SettingRequest.post(context, q, t, "CommonAccount.unbind", new SettingRequest.Result() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(RpcResponseInfo info) {
                // A success reaches the listener without the answer; only an error passes the
                // RpcResponseInfo on, so a caller can read the answer's fields only on failure.
                listener.onSuccess();
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                listener.onError(errorType, errorCode, errorMessage, info);
            }
        }, "bind_app", platform, "bind_uid", bindUid);
    }
}
