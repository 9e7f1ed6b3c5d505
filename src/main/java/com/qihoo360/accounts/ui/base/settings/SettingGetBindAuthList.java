/*
 * Requests the bind list for one platform through SettingRequest and passes the "list" array on to
 * the listener. The class holds no state, so one instance can serve any number of requests with
 * different listeners.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONArray;

/** The third-party accounts of one platform bound to the signed-in account (CommonAccount.getBindList): the answer's "list". */
public class SettingGetBindAuthList {
    public interface IGetBindListListener {
        void onStart();

        void onGetBindListSuccess(JSONArray listDetail);

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
    }

    /**
     * Unlike the Builder-based settings classes, this one takes context and listener with each
     * call.
     */
    public void request(Context context, String q, String t, String platform, final IGetBindListListener listener) {
        SettingRequest.post(context, q, t, "CommonAccount.getBindList", new SettingRequest.Result() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(RpcResponseInfo info) {
                JSONArray list = info.getJsonObject().optJSONArray("list");
                // An answer without a "list" array is reported as an empty array, so
                // onGetBindListSuccess never receives null.
                listener.onGetBindListSuccess(list == null ? new JSONArray() : list);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                listener.onError(errorType, errorCode, errorMessage, info);
            }
        }, "platform", platform);
    }
}
