/*
 * Contract of the phone-based password-reset page. Getters read the country code, number, captcha,
 * SMS code and new password. Setters attach the country, reset, send-code and other-ways
 * callbacks. Other methods show the captcha or country picker and fill in a code.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IFindPwdView {
    String getCountryCode();

    void setCountryAction(UserActionCallback callback);

    String getPhoneNumber();

    String getCaptcha();

    String getSmsCode();

    String getNewPassword();

    void setResetPasswordListener(UserActionCallback callback);

    void showCountrySelectView(boolean show);

    void updateSelectedCountryInfo(String text, String iso);

    void showCaptcha(Bitmap captcha, UserActionCallback callback);

    boolean isCaptchaVisiable();

    void setSendSmsListener(UserActionCallback callback);

    void showSendSmsCountDown120s();

    void setOtherWaysAction(UserActionCallback callback);

    void fillSmsCodeET(String code);
}
