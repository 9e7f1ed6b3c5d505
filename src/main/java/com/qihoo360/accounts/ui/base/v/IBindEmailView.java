/*
 * Contract between the bind-email presenter and its page, implemented by BindEmailFragment and
 * widened by IModifyEmailView. Getters read the address, captcha and mailed code, and setters
 * attach the send, submit and back actions.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IBindEmailView {
    String getCurrentEmail();

    String getCaptcha();

    String getEmailSmsCode();

    boolean isCaptchaVisiable();

    void showCaptcha(Bitmap captcha, UserActionCallback callback);

    void setSendEmailSmsListener(UserActionCallback callback);

    void showSendSmsCountDown120s();

    void setBindEmailListener(View.OnClickListener listener);

    void setOnTitleBarBackClickListener(View.OnClickListener listener);

    void setBtnEnable(boolean enable);
}
