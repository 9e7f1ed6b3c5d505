/*
 * Asks the user-center server for a captcha and hands the decoded image and its sc id to the
 * listener. The request goes through RpcCall, whose callbacks separate errnos the server answered
 * with from transport failures, and both kinds end in onCaptchaError.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Base64;

import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.RpcCall;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/** Fetches a captcha image (CommonAccount.getCaptcha); every failure goes to onCaptchaError(code). */
public class Captcha {
    private final Context context;
    private final ClientAuthKey authKey;
    private final ICaptchaListener listener;

    public Captcha(Context context, ClientAuthKey authKey, ICaptchaListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    public void getCaptcha() {
        RpcCall.post(context, new UserCenterRpc(context, authKey, "CommonAccount.getCaptcha"), new RpcCall.Callback() {
            @Override
            public void onAnswer(RpcResponseInfo info) {
                // Any nonzero errno from the server is passed on as the bare code.
                if (info.errno != 0) {
                    listener.onCaptchaError(info.errno);
                    return;
                }
                CaptchaData data = new CaptchaData();
                data.sc = info.getJsonObject().optString("sc");
                // The image arrives as Base64 text and is decoded to raw bytes, and sc must be
                // sent back with the user's answer.
                data.bytes = Base64.decode(info.getJsonObject().optString("captcha"), Base64.DEFAULT);
                listener.onCaptchaSuccess(data);
            }

            @Override
            public void onFailure(int errorType, int errorCode, String errorDesc) {
                // Only the code is passed on here; the error type and description are dropped.
                listener.onCaptchaError(errorCode);
            }
        });
    }
}
