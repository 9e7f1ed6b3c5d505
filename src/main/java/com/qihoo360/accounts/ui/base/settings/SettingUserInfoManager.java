/*
 * Fetches user info for a QihooAccount through SettingRequest, using the account's stored Q and T
 * as cookies, and passes the parsed answer to the listener.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONObject;

/** Reads the signed-in account's user info: CommonAccount.getUserInfo, the answer's "info" object. */
public class SettingUserInfoManager {
    public interface IGetUserInfoListener {
        void onStart();

        void onSuccess(JSONObject json);

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
    }

    /** type selects the field set: 1 = all fields the settings pages show. */
    public void getUserInfo(Context context, QihooAccount account, int type, final IGetUserInfoListener listener) {
        // account must not be null, since its mQ and mT are read before anything is sent.
        SettingRequest.post(context, account.mQ, account.mT, "CommonAccount.getUserInfo", new SettingRequest.Result() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(RpcResponseInfo info) {
                // The listener receives the whole parsed answer from getJsonObject, not a
                // sub-object picked out here.
                listener.onSuccess(info.getJsonObject());
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                listener.onError(errorType, errorCode, errorMessage, info);
            }
        }, "type", String.valueOf(type));
    }
}
