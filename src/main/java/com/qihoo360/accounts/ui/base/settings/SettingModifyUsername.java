/*
 * Submits a new user name through SettingRequest and reports either the cookies to keep using or
 * the error as SettingRequest produced it.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/** Sets the user name, which an account can do once (CommonAccount.modifyUsername). Success gives the Q and T to use next. */
public class SettingModifyUsername {
    public interface IModifyUsernameListener {
        void onStart();

        void onSuccess(String q, String t);

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
    }

    /**
     * The class holds no state; context and listener come with each call, and username goes as the
     * "username" parameter.
     */
    public void request(Context context, final String q, final String t, String username, final IModifyUsernameListener listener) {
        SettingRequest.post(context, q, t, "CommonAccount.modifyUsername", new SettingRequest.Result() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(RpcResponseInfo info) {
                String newQ = info.getCookies().get("Q");
                String newT = info.getCookies().get("T");
                // Either cookie absent from the answer falls back to the one passed in; with both
                // absent, the listener gets q and t back unchanged.
                listener.onSuccess(newQ == null ? q : newQ, newT == null ? t : newT);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                listener.onError(errorType, errorCode, errorMessage, info);
            }
        }, "username", username);
    }
}
