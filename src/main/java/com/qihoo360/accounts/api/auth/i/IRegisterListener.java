/*
 * Receives the outcome of a registration: a token, a captcha request, a wrong captcha, or an
 * error.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

public interface IRegisterListener {
    void onRegSuccess(UserTokenInfo token);

    void onRegError(int errorType, int errorCode, String errorDesc);

    void onRegNeedCaptcha();

    void onRegWrongCaptcha(int errorType, int errorCode, String errorDesc);
}
