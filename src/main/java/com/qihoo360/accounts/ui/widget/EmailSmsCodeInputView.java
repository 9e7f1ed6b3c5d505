package com.qihoo360.accounts.ui.widget;

import android.view.View;

import com.qihoo360.accounts.ui.base.ViewFragment;

/** The row of a code sent by e-mail: the same row as the SMS code's. */
public class EmailSmsCodeInputView extends MobileSmsCodeInputView {
    public EmailSmsCodeInputView(ViewFragment fragment, View root, CaptchaInputView captchaInputView) {
        super(fragment, root, captchaInputView);
    }
}
