/*
 * Shared helper that the settings classes post through. It attaches the login cookies and the
 * method's parameters, signals onStart, posts the request and maps the answer onto Result. A zero
 * errno means success; any other answer, and any transport failure, becomes onError with a message
 * from ErrorMessageManager.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.RpcCall;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;

/** A call made for a signed-in account (cookies Q and T); errors come with a readable message. */
abstract class SettingRequest {
    interface Result {
        void onStart();

        void onSuccess(RpcResponseInfo info);

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
    }

    static void post(final Context context, String q, String t, String method, final Result result, String... params) {
        UserCenterRpc request = new UserCenterRpc(context, ClientAuthKey.getInstance(), method).cookie("Q", q).cookie("T", t);
        // params are read as key, value pairs, and a trailing key without a value is dropped; for
        // example, three strings send only the first pair.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.params(params[i], params[i + 1]);
        }
        // onStart fires before the post is issued, so callers can put up a working dialog first.
        result.onStart();
        RpcCall.post(context, request, new RpcCall.Callback() {
            @Override
            public void onAnswer(RpcResponseInfo info) {
                if (info.errno == 0) {
                    result.onSuccess(info);
                } else {
                    // Server refusals are tagged type 10000, the type for which
                    // ErrorMessageManager returns the server's errmsg when that is not empty.
                    result.onError(10000, info.errno, ErrorMessageManager.getErrorMessage(context, 10000, info.errno, info.errmsg), info);
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String errorDesc) {
                // Without an answer there is no response to pass, hence null.
                result.onError(errorType, errorCode, ErrorMessageManager.getErrorMessage(context, errorType, errorCode, errorDesc), null);
            }
        });
    }
}
