/*
 * Contract of the change-password page built around the current mobile number. Getters read the
 * captcha, code and new password, and setters attach the reset, send-code, back and other-ways
 * actions. isBindMobile and setBtnEnable use boxed Boolean, so null can pass through.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IModifyPwdView {
    void setMobile(String mobile);

    Boolean isBindMobile();

    String getCurrentMobile();

    String getCaptcha();

    String getSmsCode();

    void fillSmsCodeET(String smsCode);

    String getNewPassword();

    void setResetPasswordListener(UserActionCallback callback);

    void showCaptcha(Bitmap captcha, UserActionCallback action);

    boolean isCaptchaVisiable();

    void setSendSmsListener(UserActionCallback action);

    void showSendSmsCountDown120s();

    void setOnTitleBarBackClickListener(View.OnClickListener listener);

    void setBtnEnable(Boolean enable);

    void setOtherWaysAction(UserActionCallback callback);
}
