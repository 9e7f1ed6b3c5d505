/*
 * Shows a password-reset form for a phone account and hands its inputs and buttons to the
 * presenter named in @ViewPresenter through IModifyPwdView. When the arguments carry a default
 * phone number, a masked number row replaces the editable phone field and isBindMobile reports
 * true. The presenter reads phone, captcha, SMS code and new password through getters, and
 * installs the actions for reset, captcha refresh, SMS sending and back navigation. Those setters
 * dereference widgets created in onCreateView, so they need it to have run first. Pressing enter
 * in any input clicks the reset button.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.ModifyPwdPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IModifyPwdView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

/**
 * 单验手机修改密码页面
 */
@ViewPresenter(ModifyPwdPresenter.class)
public class ModifyPwdViewFragment extends ViewFragment implements IModifyPwdView {

    /**
     * Inflated once and reused on every later onCreateView call.
     */
    private View mRootView;
    private TextView mMaskMobileView;
    private PhoneInputView mPhoneInputView;
    private CaptchaInputView mCaptchaInputView;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private Button mModifyPwdBtn;
    private TextView mOtherWaysTV;
    /**
     * Default phone number from the arguments; null or empty means no bound number, which decides
     * both which phone row is visible and what isBindMobile returns.
     */
    private String mDefaultMobile;
    private TitleBar mTitleBar;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle args) {
        // The root view is inflated only on the first call; later calls detach it from its old
        // parent first, because a view that still has a parent cannot be returned for a new
        // container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_pwd,
                    container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // initViews runs on every call, not just after inflation, so each recreation builds new
        // widget wrappers over the same root and rereads the default phone from args, which must
        // therefore be non-null.
        initViews(args);
        return mRootView;
    }

    private void initViews(Bundle args) {
        mTitleBar = new TitleBar(this, mRootView, args);
        mTitleBar.updateTitle(R.string.qihoo_accounts_modify_pwd_title);

        mMaskMobileView = (TextView) mRootView.findViewById(R.id.mask_mobile);
        mPhoneInputView = new PhoneInputView(this, mRootView);
        mDefaultMobile = args.getString("default_phone_number");
        // With no default number the user types the phone; otherwise only the masked row shows and
        // getCurrentMobile reads a hidden field.
        if (TextUtils.isEmpty(mDefaultMobile)) {
            mRootView.findViewById(R.id.mask_mobile_layout).setVisibility(View.GONE);
            mPhoneInputView.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.mask_mobile_layout).setVisibility(View.VISIBLE);
            mPhoneInputView.setVisibility(View.GONE);
        }

        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        // Must be built after mCaptchaInputView, which it receives.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getInputEditText().setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
        mPasswordInputView.setIsShowPsw(true);
        mModifyPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);

        // Enter in any of the four inputs fires the same listener as tapping reset, so both paths
        // reach the callback given to setResetPasswordListener.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mModifyPwdBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView, mPasswordInputView);
    }

    @Override
    public void setMobile(String mobile) {
        // Writes to the masked row, which is visible only when a default number was supplied.
        mMaskMobileView.setText(mobile);
    }

    @Override
    public Boolean isBindMobile() {
        return !TextUtils.isEmpty(mDefaultMobile);
    }

    @Override
    public String getCurrentMobile() {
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
    public void fillSmsCodeET(String smsCode) {
        mMobileSmsCodeInputView.setInputValue(smsCode);
        // Moves the cursor after the filled text; a 6-digit code puts the selection at 6.
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public void setResetPasswordListener(final UserActionCallback callback) {
        mModifyPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback leaves the button doing nothing when clicked.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback action) {
        mCaptchaInputView.showCaptcha(bitmap);
        // The action runs when the user asks for a new captcha image.
        mCaptchaInputView.setReCaptchAction(action);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setSendSmsListener(UserActionCallback action) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(action);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener backClickListener) {
        mTitleBar.setOnBackClickListener(backClickListener);
    }

    @Override
    public void setBtnEnable(Boolean isEnable) {
        // isEnable is unboxed here, so passing null throws.
        mModifyPwdBtn.setEnabled(isEnable);

    }

    @Override
    public boolean isNotShowBack() {
        // This page always reports false.
        return false;
    }

    @Override
    public void setOtherWaysAction(final UserActionCallback callback) {

    }
}
