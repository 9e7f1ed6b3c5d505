/*
 * Contract of the e-mail way of resetting a password. It exposes the address, captcha, mailed code
 * and new password, and takes the reset, captcha and send-code callbacks.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IFindPwdOtherView {
    String getEmail();

    String getCaptcha();

    String getEmailSmsCode();

    String getNewPassword();

    void setResetPasswordListener(UserActionCallback callback);

    void showCaptcha(Bitmap captcha, UserActionCallback callback);

    boolean isCaptchaVisiable();

    void setSendEmailSmsListener(UserActionCallback callback);

    void showSendSmsCountDown120s();
}
