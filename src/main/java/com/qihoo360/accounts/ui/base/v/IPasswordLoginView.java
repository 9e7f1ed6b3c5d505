/*
 * Base contract of password sign-in pages. It covers the account, password and captcha values,
 * showing the captcha, the login action and the protocol box.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IPasswordLoginView {
    String getAccount();

    String getPassword();

    String getCaptcha();

    void showCaptcha(Bitmap captcha, UserActionCallback fetchCallback);

    void setLoginBtnOnClickListener(UserActionCallback loginCallback);

    boolean isProtocolChecked();
}
