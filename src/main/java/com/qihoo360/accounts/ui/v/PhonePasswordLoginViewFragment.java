/*
 * Runs a login page where the user enters a phone number and password, serving three presenters at
 * once through IOverseaPhoneLoginView, IAuthLoginView and ILoginWayView. The presenters read
 * inputs through trimmed getters, with getAccount joining the country code to the number. The
 * login button runs the presenter's action only once the protocol checkbox is ticked. Links open
 * the find-password and register pages via showView, all passing the shared mArgsBundle, whose
 * flags decide which page opens. Widgets are built only on first inflation, and the presenter
 * setters dereference them, so onCreateView must run first.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.PhonePasswordLoginPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.ILoginWayView;
import com.qihoo360.accounts.ui.base.v.IOverseaPhoneLoginView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.AuthLoginInputView;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QihooLoginWayView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * 单独用手机+密码登录页面
 */
@ViewPresenter({PhonePasswordLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class PhonePasswordLoginViewFragment extends ViewFragment implements IOverseaPhoneLoginView, IAuthLoginView, ILoginWayView {

    private View mRootView;
    private PhoneInputView mPhoneInputView;
    private CaptchaInputView mCaptchaInputView;
    private PasswordInputView mPasswordInputView;
    private QihooLoginWayView mLoginWayView;
    private ProtocolView mProtocolView;
    private AuthLoginInputView mAuthLoginInputView;

    private SpecialTitleBar mTitleBar;
    private Bundle mArgsBundle;
    private View mLoginBtn;
    // Set once in initViews from the arguments; chooses which find-password page the forget link
    // opens.
    private boolean mFindPwdEnterEnable = false;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle args) {
        // Click listeners read this field when clicked, so after a reuse they see the newest
        // bundle even though initViews used the first one.
        mArgsBundle = args;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_phone_password_login, container, false);
            // Only a fresh inflation builds the widgets; a reused root keeps its views and their
            // state.
            initViews(mArgsBundle);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle args) {
        mTitleBar = new SpecialTitleBar(this, mRootView, args);
        mTitleBar.updateSpecialTitle(mArgsBundle, "qihoo_accounts_phone_pwd_login_title", R.string.qihoo_accounts_phone_password_login_top_title);
        mTitleBar.updateSpecialSubTitle(mArgsBundle, "qihoo_accounts_phone_pwd_login_sub_title");
        mTitleBar.updateLogo(args);
        //切换登录方式
        initLoginWay();
        mAuthLoginInputView = new AuthLoginInputView(this, mRootView);
        mAuthLoginInputView.updateView("qihoo_account_sms_phone_login_view");
        //输入框UI处理
        mPhoneInputView = new PhoneInputView(this, mRootView);
        // The country code starts empty, so getAccount returns just the number until
        // updateSelectedCountryInfo or setLastLoginPhone sets a code.
        mPhoneInputView.setCountryCode("");
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        mPasswordInputView = new PasswordInputView(this, mRootView);

        mLoginBtn = mRootView.findViewById(R.id.login_btn);

        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
        mRootView.findViewById(R.id.qihoo_accounts_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFindPwdEnterEnable) {
                    // Writes into the shared bundle, so the flag stays false for every later page
                    // opened with mArgsBundle, including the register pages.
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    showView("qihoo_account_find_pwd", mArgsBundle);
                }
            }
        });
        // Enter in the phone, password or captcha field clicks the login button, so it passes the
        // same protocol check as a tap.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mPasswordInputView, mCaptchaInputView);

        TextView register = (TextView) mRootView.findViewById(R.id.qihoo_accounts_register_link);
        // When this flag is true the link is hidden; when it is false or absent the link is shown
        // and wired.
        if (args.getBoolean("qihoo_accounts_account_register_btn_enable", false)) {
            register.setVisibility(View.GONE);
        } else {
            register.setVisibility(View.VISIBLE);
            setRegisterLink(register);
        }

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        // Either address is null when its key is missing from the arguments.
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);
        mProtocolView.showCheckbox(true);
        // The checkbox starts unticked, so the first login attempt is refused until the user ticks
        // it.
        mProtocolView.setCheckboxState(false);
        // The auth login view is told of checkbox changes.
        mProtocolView.setCheckListener(mAuthLoginInputView);
    }

    private void initLoginWay() {
        mLoginWayView = new QihooLoginWayView(this, mRootView, mArgsBundle);
        mLoginWayView.updateView("qihoo_account_phone_pwd_login_view");
    }

    private void setRegisterLink(TextView register) {
        register.setText(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_link_end));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the low byte decides: the default 0xFF00 gives 0x00, so addEmail is true
                // when the key is absent, while a stored 1 gives false.
                boolean addEmail = (mArgsBundle.getInt("add_email", 0xFF00) & 0xFF) == 0;
                // Registration defaults to the mobile page; the email page opens only when email
                // is allowed and it is the first way.
                String firstWay = mArgsBundle.getString("qihoo_accounts_account_register_first_way", "pri_mobile_reg");
                if (addEmail && "pri_email_reg".equals(firstWay)) {
                    showView("qihoo_account_email_register", mArgsBundle);
                } else {
                    showView("qihoo_account_mobile_register", mArgsBundle);
                }
            }
        });
    }

    @Override
    public String getAccount() {
        // Trimmed first, so input that is all spaces counts as empty.
        String account = mPhoneInputView.getInputValue().trim();
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        // With the initial empty code, input " 123 " returns "123"; once a code is set it is
        // prefixed with no separator.
        return mPhoneInputView.getCountryCode() + account;
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getInputValue().trim();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue().trim();
    }


    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback reCaptchAction) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(reCaptchAction);
    }

    @Override
    public void setLoginBtnOnClickListener(final UserActionCallback action) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked protocol hides the keyboard and shows an error toast, and the action
                // is not called.
                if (!isProtocolChecked()) {
                    KeyboardUtil.hideSoftInput(mActivity);
                    ToastManager.getInstance().showToast(mActivity,
                            ErrorMessageManager.getErrorMessage(mActivity, 10002,
                                    201010, ""));
                    return;
                }
                action.call();
            }
        });
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String iso) {
        // Only the code is used; iso is not stored.
        this.mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public void setCountryAction(UserActionCallback callback) {
        this.mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public String getPhoneNumber() {
        // Returns the raw input, untrimmed and without the country code, unlike getAccount.
        return mPhoneInputView.getInputValue();
    }

    @Override
    public void setLastLoginPhone(String countryCode, String iso, String phone) {
        this.mPhoneInputView.setCountryCode(countryCode);
        this.mPhoneInputView.setInputValue(phone);
        // Puts the cursor at the end of the prefilled number.
        EditTextUtil.selectionEnd(mPhoneInputView.getInputEditText());
        // Focus moves to the password only when a phone was filled in, so the user can type the
        // password next.
        if (!TextUtils.isEmpty(phone)) {
            EditTextUtil.setViewFocus(mPasswordInputView.getInputEditText());
        }
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }


    @Override
    public void setClickListener(ILoginWayView.ILoginWayClickListener clickListener) {
        mLoginWayView.setClickListener(clickListener);
    }

    @Override
    public void setAuthClickListener(IAuthLoginView.IAuthClickListener authClickListener) {
        mAuthLoginInputView.setAuthClickListener(authClickListener);
    }
}
