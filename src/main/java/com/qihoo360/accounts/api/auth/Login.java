/*
 * Signs a user in by loading the server's RSA public key, encrypting the password with it, and
 * posting the login call with the captcha and field options. The answer's errno then picks exactly
 * one listener callback. Transport failures from RpcCall go to onLoginError with no JSON.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.RpcCall;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.UserCenterRsaManager;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.RSAUtil;

/**
 * Signs in by account (name, e-mail or phone) and password: CommonAccount.login. errno 5010 asks
 * for a captcha, 5011 is a wrong captcha, 1040 an e-mail that is not active yet, 155000 a
 * dynamic password.
 */
public class Login {
    private final Context context;
    private final ClientAuthKey authKey;
    private final ILoginListener listener;

    public Login(Context context, ClientAuthKey authKey, ILoginListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    public void login(final String account, String password, String sc, String captcha, String headType,
                      String secType, String fields) {
        UserCenterRsaManager rsa = new UserCenterRsaManager();
        // Must run before getRsaPubKey, which supplies the key the password is encrypted with.
        rsa.initPubKey(context);
        UserCenterRpc request = new UserCenterRpc(context, authKey, "CommonAccount.login")
                .params("account", account)
                .params("password", RSAUtil.encryptByPublic(password, rsa.getRsaPubKey()))
                .params("sc", sc).params("captcha", captcha)
                .params("head_type", headType).params("sec_type", secType).params("fields", fields);
        RpcCall.post(context, request, new RpcCall.Callback() {
            @Override
            public void onAnswer(RpcResponseInfo info) {
                switch (info.errno) {
                    case 0:
                        // The token keeps the account name as it was typed, together with the Q
                        // and T cookies from this answer.
                        listener.onLoginSuccess(UserTokenInfo.from(account,
                                info.getJsonObject().optJSONObject("user"), info.getCookies()));
                        break;
                    case 5010:
                        listener.onLoginNeedCaptcha();
                        break;
                    case 5011:
                        listener.onLoginWrongCaptcha();
                        break;
                    case 1040:
                        // Both values come from the answer body, and optString turns a missing one
                        // into an empty string.
                        listener.onLoginNeedEmailActive(info.getJsonObject().optString("email_type"),
                                info.getJsonObject().optString("email_url"));
                        break;
                    case 155000:
                        // The errno itself is passed as the dynamic id, along with the phone
                        // number and the full answer for the next step.
                        listener.onLoginNeedDynamicPwd(info.errno, info.getJsonObject().optString("mobile"),
                                info.getJsonObject());
                        break;
                    default:
                        // Any other errno goes here with errorType 10000, which tells it apart
                        // from transport errors, and with the answer so the caller can read extra
                        // fields.
                        listener.onLoginError(10000, info.errno, info.errmsg, info.getJsonObject());
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String errorDesc) {
                // No answer was read, so the reason object is null.
                listener.onLoginError(errorType, errorCode, errorDesc, null);
            }
        });
    }
}
