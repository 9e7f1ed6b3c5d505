/*
 * Posts one profile change through SettingRequest and forwards each callback to the caller's
 * listener; a subclass only names the field.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/** Changes one field of the signed-in account's profile: CommonAccount.modifyUserInfo with field and value. */
public abstract class BaseModifyCustomInfo {
    public interface IModifyCustomInfoListener {
        void onStart();

        void onSuccess();

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
    }

    /** The profile field this request changes. */
    protected abstract String getField();

    /**
     * The trailing arguments are key-value pairs: qid, the field from getField(), and value. q and
     * t go to SettingRequest.post itself.
     */
    public void request(Context context, String qid, String q, String t, String value, final IModifyCustomInfoListener listener) {
        SettingRequest.post(context, q, t, "CommonAccount.modifyUserInfo", new SettingRequest.Result() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(RpcResponseInfo info) {
                // Success passes no response data on, and the RpcResponseInfo is dropped.
                listener.onSuccess();
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                listener.onError(errorType, errorCode, errorMessage, info);
            }
        }, "qid", qid, "field", getField(), "value", value);
    }
}
