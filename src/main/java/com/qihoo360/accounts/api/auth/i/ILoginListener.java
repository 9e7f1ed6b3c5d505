/*
 * Receives the outcome of a sign-in: a token, a request for a captcha, e-mail activation or a
 * dynamic password, or an error.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONObject;

public interface ILoginListener {
    void onLoginSuccess(UserTokenInfo token);

    /**
     * reason is the answer's JSON, or null when no answer was read.
     */
    void onLoginError(int errorType, int errorCode, String errorDesc, JSONObject reason);

    void onLoginNeedCaptcha();

    void onLoginWrongCaptcha();

    void onLoginNeedEmailActive(String emailType, String emailUrl);

    void onLoginNeedDynamicPwd(int dynamicId, String mobile, JSONObject jsonObject);
}
