/*
 * Registers an e-mail account in three steps: the password is RSA-encrypted with the server's
 * public key, the request is posted through RpcCall, and the answer's errno picks the listener
 * callback. On success a UserTokenInfo is built from the answer's user object and the cookies the
 * answer set.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.RpcCall;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.UserCenterRsaManager;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.RSAUtil;

/** Registers an account by e-mail with the code mailed to it: CommonAccount.registerByEmail. */
public class EmailRegister {
    private final Context context;
    private final ClientAuthKey authKey;
    private final IRegisterListener listener;

    public EmailRegister(Context context, ClientAuthKey authKey, IRegisterListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    public void registerEmail(final String email, String password, String sc, String captcha, String emailCode) {
        // initPubKey must run before getRsaPubKey, so that the key is loaded when the password is
        // encrypted.
        UserCenterRsaManager rsa = new UserCenterRsaManager();
        rsa.initPubKey(context);
        UserCenterRpc request = new UserCenterRpc(context, authKey, "CommonAccount.registerByEmail")
                .params("email", email)
                .params("password", RSAUtil.encryptByPublic(password, rsa.getRsaPubKey()))
                .params("sc", sc).params("captcha", captcha).params("emscode", emailCode);
        RpcCall.post(context, request, new RpcCall.Callback() {
            @Override
            public void onAnswer(RpcResponseInfo info) {
                if (info.errno == 0) {
                    // The typed e-mail becomes the token's account name. It is final so that this
                    // callback can read it.
                    listener.onRegSuccess(UserTokenInfo.from(email, info.getJsonObject().optJSONObject("user"),
                            info.getCookies()));
                } else if (info.errno == 5010) {
                    listener.onRegNeedCaptcha();
                } else if (info.errno == 5011) {
                    // errorType 10000 marks an errno the server answered with, which sets it apart
                    // from RpcCall's transport types 10001 and 10002.
                    listener.onRegWrongCaptcha(10000, info.errno, info.errmsg);
                } else {
                    listener.onRegError(10000, info.errno, info.errmsg);
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String errorDesc) {
                // Transport failures keep RpcCall's own type, code and description.
                listener.onRegError(errorType, errorCode, errorDesc);
            }
        });
    }
}
