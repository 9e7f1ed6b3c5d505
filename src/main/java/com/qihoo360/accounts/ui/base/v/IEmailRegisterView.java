/*
 * Contract of the e-mail registration page. Getters read the address, captcha, new password, code
 * and protocol box. Setters attach the register, mobile-registration and send-code callbacks and
 * start the code countdown.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IEmailRegisterView {
    String getEmail();

    String getCaptcha();

    void showCaptcha(Bitmap captcha, UserActionCallback callback);

    String getNewPassword();

    void setRegisterAction(UserActionCallback callback);

    void setMobileRegisterAction(UserActionCallback callback);

    boolean isProtocolChecked();

    boolean isCaptchaVisiable();

    int getRegisterAccountColor();

    String getSmsCode();

    void setSendSmsListener(UserActionCallback callback);

    void showSendSmsCountDown120s();
}
