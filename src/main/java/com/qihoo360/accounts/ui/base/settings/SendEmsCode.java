/*
 * Sends one code request and turns the server's answer into one of four listener callbacks. A
 * Builder collects the context, auth key, method name, condition and listener. build hands the
 * builder itself to the new object, which reads the builder's fields at each send. send assembles
 * the request, attaches the login cookies when it has both, and posts it. Success yields an
 * EmsResultInfo carrying the answer's vt, errno 5010 and 5011 get their own callbacks, and every
 * other outcome reaches onEmsCodeError.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.RpcCall;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/**
 * Has the server send a code (by the given method, e.g. CommonAccount.sendCodeByEmail). Condition
 * "1" sends it to the signed-in account's own address (Q/T), any other to the address given.
 */
public class SendEmsCode {
    public interface ISendEmsCodeListener {
        void onEmsCodeSuccess(EmsResultInfo resultInfo);

        void onEmsCodeError(int type, int code, String message);

        void onEmsCodeNeedCaptcha();

        void onEmsCodeWrongCaptcha();
    }

    /**
     * The builder is kept rather than copied, so setter calls made on it after build still change
     * later sends.
     */
    private final Builder mBuilder;

    private SendEmsCode(Builder builder) {
        mBuilder = builder;
    }

    public void send(String account, String q, String t, String sc, String captcha, String vt) {
        UserCenterRpc request = new UserCenterRpc(mBuilder.context, mBuilder.authKey, mBuilder.method)
                .params("condition", mBuilder.condition).params("account", account)
                .params("sc", sc).params("captcha", captcha).params("vt", vt);
        // Cookies are sent only when both q and t are present; with either one null, the request
        // goes without login cookies and relies on the account parameter.
        if (q != null && t != null) {
            request.cookie("Q", q).cookie("T", t);
        }
        final ISendEmsCodeListener listener = mBuilder.listener;
        RpcCall.post(mBuilder.context, request, new RpcCall.Callback() {
            @Override
            public void onAnswer(RpcResponseInfo info) {
                if (info.errno == 0) {
                    EmsResultInfo result = new EmsResultInfo();
                    // optString gives an empty string when the answer has no vt.
                    result.vt = info.getJsonObject().optString("vt");
                    listener.onEmsCodeSuccess(result);
                } else if (info.errno == 5010) {
                    listener.onEmsCodeNeedCaptcha();
                } else if (info.errno == 5011) {
                    listener.onEmsCodeWrongCaptcha();
                } else {
                    // Server errors other than the two captcha cases are reported with type 10000
                    // and the raw errmsg, without the ErrorMessageManager lookup that
                    // SettingRequest applies.
                    listener.onEmsCodeError(10000, info.errno, info.errmsg);
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String errorDesc) {
                listener.onEmsCodeError(errorType, errorCode, errorDesc);
            }
        });
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to the shared instance. method, condition and listener stay null until they are
         * set, and the callbacks call the listener without a null check.
         */
        private ClientAuthKey authKey = ClientAuthKey.getInstance();
        private String method;
        private String condition;
        private ISendEmsCodeListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder clientAuthKey(ClientAuthKey authKey) {
            this.authKey = authKey;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder condition(String condition) {
            this.condition = condition;
            return this;
        }

        public Builder listener(ISendEmsCodeListener listener) {
            this.listener = listener;
            return this;
        }

        public SendEmsCode build() {
            return new SendEmsCode(this);
        }
    }
}
