/*
 * Builds the email-based password reset screen. The layout is inflated once and reused. It wraps
 * the email, captcha, email code and new-password widgets and exposes their values and action
 * hooks through IFindPwdOtherView for the presenter named in the annotation. Unlike the phone
 * variant, it has no country selector and no "other ways" link. The email code widget is
 * constructed with the captcha widget. Enter in any of the four inputs clicks the reset button, so
 * keyboard submission uses whatever listener setResetPasswordListener installed.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.FindPwdOtherPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IFindPwdOtherView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.EmailSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 *
 *         重置密码-邮箱验证码界面
 */
@ViewPresenter(FindPwdOtherPresenter.class)
public class FindPwdViewOtherFragment extends ViewFragment
        implements
        IFindPwdOtherView {

    private View mRootView;

    private QihooAccountInputView mEmailInputView;

    private CaptchaInputView mCaptchaInputView;

    private EmailSmsCodeInputView mEmailSmsCodeInputView;

    private PasswordInputView mPasswordInputView;

    private Button mResetPwdBtn;

    /**
     * Reassigned on every onCreateView but read only in initViews, which runs just for the first
     * inflation.
     */
    private Bundle mArgsBundle;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle args) {
        mArgsBundle = args;
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_email, container,
                    false);
            initViews(args);
        } else {
            // A cached root may still be attached to its old container. It is removed so the
            // caller can attach it without an error.
            ViewParent p = mRootView.getParent();
            if (null != p) {
                ViewGroup pa = (ViewGroup) p;
                pa.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle args) {
        SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, args);
        titleBar.updateSpecialTitle(mArgsBundle, "", R.string.qihoo_accounts_findpwd_by_mobile_reset);

        mEmailInputView = new QihooAccountInputView(this,
                mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        // The same local variable is reused below for the password field's hint. The email field
        // gets the registration screen's email hint.
        EditText editText = mEmailInputView.getInputEditText();
        editText.setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_email_input_hint));
        mCaptchaInputView = new CaptchaInputView(this, mRootView);

        mEmailSmsCodeInputView = new EmailSmsCodeInputView(this, mRootView,
                mCaptchaInputView);

        mPasswordInputView = new PasswordInputView(this, mRootView);
        editText = mPasswordInputView.getInputEditText();
        editText.setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
        mPasswordInputView.setIsShowPsw(true);

        mResetPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);

        // The email code field is included here, unlike on the registration screen. Enter in any
        // field starts the reset.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mEmailInputView, mCaptchaInputView, mEmailSmsCodeInputView, mPasswordInputView);
    }

    @Override
    public String getEmail() {
        return mEmailInputView.getInputValue();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public String getEmailSmsCode() {
        return mEmailSmsCodeInputView.getInputValue();
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    /**
     * Each call replaces the previous listener. A null callback makes taps do nothing.
     */
    @Override
    public void setResetPasswordListener(final UserActionCallback callback) {
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCaptcha(Bitmap b, UserActionCallback callback) {
        mCaptchaInputView.showCaptcha(b);
        mCaptchaInputView.setReCaptchAction(callback);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    /**
     * Only forwards the send action to the email code widget. What happens on send is decided by
     * the callback.
     */
    @Override
    public void setSendEmailSmsListener(UserActionCallback callback) {
        mEmailSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mEmailSmsCodeInputView.showSmsCountdown120s();
    }
}
