/*
 * Builds the bind-email page from its layout and exposes its widgets through IBindEmailView, so
 * the presenter named in @ViewPresenter can read the inputs and attach the actions. onCreateView
 * must run before any interface method, because every field is set there. ModifyEmailFragment
 * reuses this page through the protected fields and the getTitle hook.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.BindEmailPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IBindEmailView;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.EmailSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

/** Bind a login e-mail: the address, a code mailed to it, and the submit button. */
@ViewPresenter(BindEmailPresenter.class)
public class BindEmailFragment extends ViewFragment implements IBindEmailView {
    /**
     * Kept so that a subclass can look up more views after onCreateView, as
     * ModifyEmailFragment.resetUI does.
     */
    protected View mRootView;
    protected TitleBar mTitleBar;
    protected QihooAccountInputView mEmailInputView;
    protected CaptchaInputView mCaptchaInputView;
    /**
     * Protected so that ModifyEmailFragment can clear its value in resetUI.
     */
    protected EmailSmsCodeInputView mCodeInputView;
    /**
     * ModifyEmailFragment attaches its own listener to this same button.
     */
    protected Button mSubmitBtn;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mRootView = inflater.inflate(R.layout.view_fragment_bind_email, container, false);
        mTitleBar = new TitleBar(this, mRootView, args);
        mTitleBar.updateTitle(getTitle());
        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        // Receives the captcha input built on the line above, so that input must be created first.
        mCodeInputView = new EmailSmsCodeInputView(this, mRootView, mCaptchaInputView);
        mSubmitBtn = (Button) mRootView.findViewById(R.id.qihoo_accounts_email_submit);
        return mRootView;
    }

    /**
     * Overridden by ModifyEmailFragment. It is called from onCreateView, so an override must not
     * depend on fields that a subclass sets later.
     */
    protected int getTitle() {
        return R.string.qihoo_accounts_bind_email_title;
    }

    @Override
    public String getCurrentEmail() {
        return mEmailInputView.getInputValue();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public String getEmailSmsCode() {
        return mCodeInputView.getInputValue();
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void showCaptcha(Bitmap captcha, UserActionCallback callback) {
        // The callback goes to the captcha input's re-captcha action, next to the new image.
        mCaptchaInputView.showCaptcha(captcha);
        mCaptchaInputView.setReCaptchAction(callback);
    }

    @Override
    public void setSendEmailSmsListener(UserActionCallback callback) {
        mCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void setBindEmailListener(View.OnClickListener listener) {
        // Replaces any earlier listener. ModifyEmailFragment.setResetEmailListener targets the
        // same button, so the last call wins.
        mSubmitBtn.setOnClickListener(listener);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener listener) {
        mTitleBar.setOnBackClickListener(listener);
    }

    @Override
    public void setBtnEnable(boolean enable) {
        mSubmitBtn.setEnabled(enable);
    }
}
