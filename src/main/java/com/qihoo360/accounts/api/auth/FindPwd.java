/*
 * Resets a password with a verification code sent by e-mail or by phone. Both entry points use one
 * request builder, and they differ only in the method name and in the parameter key that carries
 * the account. The new password is RSA-encrypted with the server's public key before the request
 * is posted.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.RpcCall;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.UserCenterRsaManager;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.RSAUtil;

/**
 * Sets a new password with a code sent to the account's e-mail or phone:
 * CommonAccount.findPwdByEmail / CommonAccount.findPwdByMobile.
 */
public class FindPwd {
    private final Context context;
    private final ClientAuthKey authKey;
    private final ICommonListener listener;

    public FindPwd(Context context, ClientAuthKey authKey, ICommonListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    public void byEmail(String email, String code, String newPassword) {
        // For example, byEmail sends email=<address>, code and newpwd to
        // CommonAccount.findPwdByEmail.
        send("CommonAccount.findPwdByEmail", "email", email, code, newPassword);
    }

    public void byMobile(String mobile, String code, String newPassword) {
        send("CommonAccount.findPwdByMobile", "mobile", mobile, code, newPassword);
    }

    private void send(String method, String key, String account, String code, String newPassword) {
        UserCenterRsaManager rsa = new UserCenterRsaManager();
        // The key must be loaded here, before getRsaPubKey is read for the encryption.
        rsa.initPubKey(context);
        UserCenterRpc request = new UserCenterRpc(context, authKey, method).params(key, account)
                .params("code", code).params("newpwd", RSAUtil.encryptByPublic(newPassword, rsa.getRsaPubKey()));
        RpcCall.post(context, request, new RpcCall.Callback() {
            @Override
            public void onAnswer(RpcResponseInfo info) {
                if (info.errno == 0) {
                    // The whole answer is passed on, so the listener can read any field it needs.
                    listener.onSuccess(info);
                } else {
                    // Server errnos come with errorType 10000, while the transport failures below
                    // keep RpcCall's own types.
                    listener.onError(10000, info.errno, info.errmsg);
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String errorDesc) {
                listener.onError(errorType, errorCode, errorDesc);
            }
        });
    }
}
