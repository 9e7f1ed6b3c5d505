/*
 * Holds a verification-code field and its send button. The caller's callback runs when the button
 * is tapped. showSmsCountdown120s then disables the button and builds a 120 s timer that writes
 * the seconds left onto the button and restores it at the end. The same CaptchaInputView that the
 * page passes in is kept for subclasses, and the e-mail code row reuses this class unchanged.
 */
package com.qihoo360.accounts.ui.widget;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;

/** A code row with its "send code" button, which counts down 120 s after a code went out. */
public class MobileSmsCodeInputView extends BaseInputView {
    private final TextView mSendBtn;
    /**
     * The page's captcha row is shared rather than owned. Nothing in this class reads it.
     */
    protected final CaptchaInputView mCaptchaInputView;

    public MobileSmsCodeInputView(ViewFragment fragment, View root, CaptchaInputView captchaInputView) {
        super(root, R.id.qihoo_accounts_code);
        mSendBtn = (TextView) root.findViewById(R.id.qihoo_accounts_send_code);
        mCaptchaInputView = captchaInputView;
    }

    public void setSendSmsCodeAction(final UserActionCallback callback) {
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the callback is null, the tap does nothing.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    public void showSmsCountdown120s() {
        // The button stays disabled until onFinish runs. Without a timer firing, it never comes
        // back.
        mSendBtn.setEnabled(false);
        // The timer is handed to SmsObserverUtil, and nothing here calls start(). It is built for
        // 120000 ms with a tick every 1000 ms.
        SmsObserverUtil.setCountDownTimer(new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long left) {
                // Integer division turns milliseconds into whole seconds, for example 119400 /
                // 1000 = 119, which fills the format argument of the countdown string.
                mSendBtn.setText(mSendBtn.getContext().getString(R.string.qihoo_accounts_code_countdown, left / 1000));
            }

            @Override
            public void onFinish() {
                // Re-enables the button and puts its original label back, so the user can ask for
                // another code.
                mSendBtn.setEnabled(true);
                mSendBtn.setText(R.string.qihoo_accounts_send_code);
            }
        });
    }

    public void setInputEditTextSelection(int index) {
        mEditText.setSelection(index);
    }
}
