/*
 * Builds the phone-based password reset screen. The layout is inflated once and then reused. It
 * wraps the phone input (with a country-code selector), captcha, SMS code and new-password
 * widgets, and exposes their values and hooks through IFindPwdView for the presenter named in the
 * annotation. The SMS code widget is built with the captcha widget. Enter in any of the four
 * fields clicks the reset button. The "other ways" link can be hidden by a bundle flag, and its
 * action is supplied later through setOtherWaysAction.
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
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.FindPwdPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IFindPwdView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 *
 *         重置密码-短信验证码界面
 */
@ViewPresenter(FindPwdPresenter.class)
public class FindPwdViewFragment extends ViewFragment
        implements IFindPwdView {

    private View mRootView;

    private PhoneInputView mPhoneInputView;

    private CaptchaInputView mCaptchaInputView;

    private MobileSmsCodeInputView mMobileSmsCodeInputView;

    private PasswordInputView mPasswordInputView;

    private Button mResetPwdBtn;

    private TextView mOtherWaysTV;

    /**
     * Set on every onCreateView. It is read only by initViews, which runs once, so a reused view
     * keeps the title it was first given.
     */
    private Bundle mArgsBundle;


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle args) {
        mArgsBundle = args;
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd, container,
                    false);
            initViews(args);
        } else {
            // Detached from its previous parent so the same root can be attached again. A view may
            // only have one parent.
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

        mPhoneInputView = new PhoneInputView(this, mRootView);

        mCaptchaInputView = new CaptchaInputView(this, mRootView);

        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView,
                mCaptchaInputView);

        mPasswordInputView = new PasswordInputView(this, mRootView);
        EditText editText = mPasswordInputView.getInputEditText();
        editText.setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
        mPasswordInputView.setIsShowPsw(true);

        mResetPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);
        mOtherWaysTV = (TextView) mRootView.findViewById(R.id.other_way_btn);
        // Defaults to true, so the link is hidden only when the key is present and set to false.
        // This is the opposite of the hide-style flags on the registration screen.
        boolean isShowFindByEmail = args.getBoolean("qihoo_account_show_find_pwd", true);
        if (!isShowFindByEmail) {
            mOtherWaysTV.setVisibility(View.GONE);
        }

        // All four inputs, including the SMS code field, submit through the reset button's
        // listener.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView, mPasswordInputView);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public void setCountryAction(UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    /**
     * Replaces any earlier listener. A null callback leaves the button inert.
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
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountryCode(show);
    }

    @Override
    public void updateSelectedCountryInfo(String text, String iso) {
        mPhoneInputView.setCountryCode(text);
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

    @Override
    public void setSendSmsListener(UserActionCallback callback) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    /**
     * Same null-guarded pattern as the reset button. Until this is called, tapping the link does
     * nothing.
     */
    @Override
    public void setOtherWaysAction(final UserActionCallback callback) {
        mOtherWaysTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.call();
                }
            }
        });
    }

    /**
     * Fills the SMS field with the given code and puts the cursor at its end. The length is read
     * back from the field. For example, "482913" gives selection 6, so further typing appends.
     */
    @Override
    public void fillSmsCodeET(String code) {
        mMobileSmsCodeInputView.setInputValue(code);
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }
}
