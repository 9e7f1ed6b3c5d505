/*
 * Builds the account-and-password login screen: it inflates one layout, attaches the account,
 * password, captcha, auth-login and login-way widgets to it, and exposes them through the three
 * view interfaces the presenters call. The bundle passed to onCreateView sets the title, the
 * account hint, the register link, the forgot-password target and the protocol links, and the
 * click handlers read it again when tapped. Presenters read input through the getters and hand in
 * callbacks through setLoginBtnOnClickListener, showCaptcha and the listener setters. Those
 * widgets exist only after initViews has run, so presenter calls must come after onCreateView.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.QihooAccountLoginPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IAccountLoginView;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.ILoginWayView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.AuthLoginInputView;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.QihooLoginWayView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * The three presenters named here pair with the three view interfaces implemented below.
 */
@ViewPresenter({QihooAccountLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class QihooAccountLoginViewFragment extends ViewFragment implements IAccountLoginView, IAuthLoginView, ILoginWayView {
    private View mRootView;
    private QAccountEditText mQAccountEdit;
    private QihooAccountInputView mAccountInputView;
    private CaptchaInputView mCaptchaInputView;
    private PasswordInputView mPasswordInputView;
    private View mLoginBtn;
    private TextView mRegisterLinkTV;
    private ProtocolView mProtocolView;
    private AuthLoginInputView mAuthLoginInputView;
    private QihooLoginWayView mLoginWayView;
    private Bundle mArgsBundle;
    // Set from the bundle in initViews; when true, the account hint asks for an email and a login
    // tap is dropped unless the account passes the email check.
    private boolean mIsOnlyEmail = false;
    // Chooses where the forgot-password link leads: true opens the find-password entry view, false
    // picks a find-password view by its first way.
    private boolean mFindPwdEnterEnable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reassigned on every call, even when the cached view is reused, so the click handlers
        // below always read the latest bundle.
        mArgsBundle = savedInstanceState;
        // The root view is inflated and wired only once, which keeps listeners from being attached
        // twice; a reused root is first detached from its old parent, because a view that still
        // has a parent cannot be added to the new container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_qihoo_account_login_view, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, savedInstanceState);
        specialTitleBar.updateSpecialTitle(mArgsBundle, "qihoo_accounts_account_login_title", R.string.qihoo_accounts_login_top_title);
        specialTitleBar.updateSpecialSubTitle(mArgsBundle, "qihoo_accounts_account_login_sub_title", R.string.qihoo_accounts_default_sub_title);
        specialTitleBar.updateLogo(savedInstanceState);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });

        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);

        final View inputViewLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        // The layout width is not known until measure, so the dropdown width is set in a pre-draw
        // callback; while the width is still 0 it returns true to let drawing go on and stays
        // registered for the next pass.
        inputViewLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                int width = inputViewLayout.getMeasuredWidth();
                if (width == 0)
                    return true;
                mQAccountEdit.setDropDownWidth(width);
                // -2 equals the platform's WRAP_CONTENT, so the dropdown height follows its
                // content.
                mQAccountEdit.setDropDownHeight(-2);
                // Removed after the first non-zero width so the dropdown size is set only once.
                inputViewLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // The pipe is escaped because split takes a regex, where a bare pipe means alternation. If
        // the title contains any of the pieces, the general account hint is used; otherwise the
        // qihoo_accounts_login_account_360_hint resource is used.
        String[] loginComp = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_comp).split("\\|");
        String title = specialTitleBar.getSpecialTitle();
        boolean isMatchLoginComp = false;
        for (String s : loginComp) {
            if (title.contains(s)) {
                isMatchLoginComp = true;
                break;
            }
        }
        if (!isMatchLoginComp)
            mQAccountEdit.setHintText(R.string.qihoo_accounts_login_account_360_hint);
        else
            mQAccountEdit.setHintText(R.string.qihoo_accounts_login_account_hint);
        mIsOnlyEmail = mArgsBundle.getBoolean("qihoo_account_is_only_email_login", false);
        // Email-only mode overrides whichever hint the title match chose above.
        if (mIsOnlyEmail) {
            mQAccountEdit.setHintText(R.string.qihoo_accounts_register_email_input_hint);
        }
        mQAccountEdit.setLoginStatBoolean(true);
        mFindPwdEnterEnable = savedInstanceState.getBoolean("qihoo_account_find_password_enter_enable", false);
        mRootView.findViewById(R.id.qihoo_accounts_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made at click time, so a value put into the bundle later still
                // counts. Without the find-password entry flag, only a first way of
                // "pri_email_find_pwd" opens the other find-pwd view; a missing key falls back to
                // "pri_mobile_find_pwd" and so to the default view.
                if (mFindPwdEnterEnable) {
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    String secondStepWay = mArgsBundle.getString("qihoo_accounts_account_find_pwd_first_way",
                            "pri_mobile_find_pwd");
                    if ("pri_email_find_pwd".equals(secondStepWay)) {
                        showView("qihoo_account_find_pwd_other", mArgsBundle);
                    } else
                        showView("qihoo_account_find_pwd", mArgsBundle);
                }
            }
        });

        mAccountInputView = new QihooAccountInputView(this, mRootView);
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mAuthLoginInputView = new AuthLoginInputView(this, mRootView);
        mAuthLoginInputView.updateView("qihoo_account_login_view");
        mLoginBtn = mRootView.findViewById(R.id.login_btn);

        mRegisterLinkTV = (TextView) mRootView.findViewById(R.id.qihoo_accounts_register_link);
        // The link is shown when the flag is false or missing, and hidden when it is true.
        if (!savedInstanceState.getBoolean("qihoo_accounts_account_register_btn_enable", false)) {
            mRegisterLinkTV.setVisibility(View.VISIBLE);
            setRegisterLink();
        } else {
            mRegisterLinkTV.setVisibility(View.GONE);
        }

        initLoginWay();

        // Pressing Enter in the account, password or captcha input clicks the login button, so it
        // runs the same protocol and email checks as a tap.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mAccountInputView, mPasswordInputView, mCaptchaInputView);

        String licenseUrl = null;
        String privacyUrl = null;
        licenseUrl = savedInstanceState.getString("qihoo_account_license_url");
        privacyUrl = savedInstanceState.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);
        // The protocol box starts unchecked, so the first login tap is refused until the user
        // checks it. The auth-login input is registered as its check listener.
        mProtocolView.showCheckbox(true);
        mProtocolView.setCheckboxState(false);
        mProtocolView.setCheckListener(mAuthLoginInputView);
    }

    private void initLoginWay() {
        mLoginWayView = new QihooLoginWayView(this, mRootView, mArgsBundle);
        mLoginWayView.updateView("qihoo_account_login_view");
    }

    private void setRegisterLink() {
        String registerLinkEnd = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_link_end);
        mRegisterLinkTV.setText(registerLinkEnd);
        mRegisterLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default 0xff00 masked with 0xff gives 0, so a missing key acts like 0. For
                // example, 0x0101 & 0xff = 1, which sends the user to mobile registration whatever
                // the first way is.
                int addEmail = mArgsBundle.getInt("add_email", 0xff00);
                addEmail = addEmail & 0xff;

                String tab_reg_first_way = mArgsBundle.getString("qihoo_accounts_account_register_first_way",
                        "pri_mobile_reg");
                // Email registration opens only when the masked value is 0 and the first way is
                // "pri_email_reg"; every other case opens mobile registration.
                if (addEmail == 0 && "pri_email_reg".equals(tab_reg_first_way)) {
                    showView("qihoo_account_email_register", mArgsBundle);
                } else
                    showView("qihoo_account_mobile_register", mArgsBundle);
            }
        });
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public String getAccount() {
        return mAccountInputView.getInputValue();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public void showCaptcha(Bitmap captcha, final UserActionCallback fetchCallback) {
        mCaptchaInputView.showCaptcha(captcha);
        mCaptchaInputView.setReCaptchAction(fetchCallback);
    }

    @Override
    public void setLoginBtnOnClickListener(final UserActionCallback loginBtnCallback) {
        // Checks run in order: an unchecked protocol hides the keyboard, shows a toast and stops;
        // in email-only mode an invalid email stops silently here; only then is the callback
        // called, and a null callback leaves the tap doing nothing more.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProtocolChecked()) {
                    KeyboardUtil.hideSoftInput(mActivity);
                    ToastManager.getInstance().showToast(mActivity,
                            ErrorMessageManager.getErrorMessage(mActivity,
                                    10002, 201010, ""));
                    return;
                }
                if (mIsOnlyEmail && !AccountCheckUtil.isEmailValid(mActivity, getAccount()))
                    return;
                if (null != loginBtnCallback) {
                    loginBtnCallback.call();
                }
            }
        });
    }

    @Override
    public void setAccount(String account) {
        mAccountInputView.setInputValue(account);
    }

    @Override
    public void setPassword(String pwd) {
        mPasswordInputView.setInputValue(pwd);
    }

    @Override
    public void showLastLoggedAccount(boolean isShow) {
        mQAccountEdit.showLastLoggedAccount(isShow);
        // Once a saved account has filled the account field, focus moves to the password input so
        // the user can type straight away.
        if (!TextUtils.isEmpty(mQAccountEdit.getText().toString())) {
            EditTextUtil.setViewFocus(mPasswordInputView.getInputEditText());
        }
    }

    @Override
    public void updateSavedAccounts(QihooAccount[] mLastLoggedAccounts) {
        mQAccountEdit.updateSavedAccounts(mLastLoggedAccounts);
    }

    @Override
    public void onLoginSuccess() {
        mQAccountEdit.statAccount();
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public void setAuthClickListener(IAuthLoginView.IAuthClickListener authClickListener) {
        mAuthLoginInputView.setAuthClickListener(authClickListener);
    }

    @Override
    public void setClickListener(ILoginWayView.ILoginWayClickListener loginwayClickListener) {
        mLoginWayView.setClickListener(loginwayClickListener);
    }
}
