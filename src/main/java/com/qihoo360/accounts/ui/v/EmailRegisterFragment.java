/*
 * Builds the email registration screen and wires it up. The layout is inflated once. Its input
 * widgets are wrapped in helper objects. Their values and click hooks are exposed through
 * IEmailRegisterView for the presenter class named in the @ViewPresenter annotation, which can
 * read the email, captcha, password and email code and attach the register, phone-register,
 * captcha-refresh and send-code actions. Flags in the argument bundle can hide the phone-register
 * and account-login links and choose which view the login link opens. Pressing Enter in the email,
 * captcha or password field clicks the register button, so keyboard and tap submissions go through
 * the same listener.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.EmailRegisterPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IEmailRegisterView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.EmailSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 *
 *         邮箱注册界面
 */
@ViewPresenter(EmailRegisterPresenter.class)
public class EmailRegisterFragment extends ViewFragment implements
        IEmailRegisterView {

    /**
     * Inflated on the first onCreateView and kept afterwards. While it is null, initViews has not
     * run.
     */
    private View mRootView;

    private QihooAccountInputView mEmailInputView;

    private QAccountEditText mQAccountEdit;

    private CaptchaInputView mCaptchaInputView;

    private PasswordInputView mPasswordInputView;

    private EmailSmsCodeInputView mEmailCodeInputView;

    private Button mRegisterBtn;

    private TextView mAccountLoginTV;

    private TextView mMobileRegisterTV;

    private ProtocolView mProtocolView;

    /**
     * The most recent bundle passed to onCreateView. The account-login listeners read this field
     * when clicked, not when they are created.
     */
    private Bundle mArgsBundle;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle args) {
        // Assigned before the null check, so that when the cached view is reused, later clicks on
        // the login link use the newest bundle even though initViews does not run again.
        mArgsBundle = args;
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_email_register,
                    container, false);
            initViews(args);
        } else {
            // Android allows a view only one parent. The cached root is detached from its old
            // container so the caller can attach it again without an exception.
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
        titleBar.updateSpecialTitle(mArgsBundle, "qihoo_account_email_register_page_title", R.string.qihoo_accounts_register_email);
        titleBar.updateSpecialSubTitle(mArgsBundle, "qihoo_account_email_register_page_sub_title");
        titleBar.updateLogo(args);

        mEmailInputView = new QihooAccountInputView(this,
                mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);

        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
        final View inputViewLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        // The drop-down must be as wide as the text layout, and that width is unknown until the
        // layout is measured. A pre-draw listener therefore waits for the first pass with a
        // nonzero measured width.
        inputViewLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Not measured yet. Returning true lets the frame draw, and the listener stays
                // registered to try again on the next pass.
                if (inputViewLayout.getMeasuredWidth() == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(inputViewLayout.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                // Removed after the first successful pass, so the drop-down width is set once and
                // does not follow later size changes.
                inputViewLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mQAccountEdit.setLoginStatBoolean(false);
        EditText editText = mEmailInputView.getInputEditText();
        editText.setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_email_input_hint));
        mCaptchaInputView = new CaptchaInputView(this, mRootView);

        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.setIsShowPsw(true);

        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);

        initAccountLoginTV();

        mMobileRegisterTV = (TextView) mRootView.findViewById(R.id.mobile_register_btn);
        // Defaults to false, so the phone-register link stays visible unless the bundle explicitly
        // asks to hide it.
        boolean isHideRegPhone = mArgsBundle.getBoolean("qihoo_account_is_hide_phone_register", false);
        if (isHideRegPhone) {
            mMobileRegisterTV.setVisibility(View.GONE);
        }

        // Bundle.getString returns null for a missing key, so either URL may be null when it
        // reaches ProtocolView.
        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);

        // The email code field is not in this list. Enter in that field therefore does not trigger
        // registration.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mEmailInputView, mCaptchaInputView, mPasswordInputView);

        mEmailCodeInputView = new EmailSmsCodeInputView(this, mRootView, mCaptchaInputView);
    }

    /**
     * The hide flag is checked first and wins. For example, with both flags true the link is gone
     * and no listener is set. With hide false and only-phone true, the link opens the
     * phone-password login view.
     */
    private void initAccountLoginTV() {
        mAccountLoginTV = (TextView) mRootView.findViewById(R.id.account_login_btn);
        boolean isHideAccountLogin = mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false);
        boolean isOnlyPhoneLogin = mArgsBundle.getBoolean("qihoo_account_is_only_phone_login", false);
        if (isHideAccountLogin) {
            mAccountLoginTV.setVisibility(View.GONE);
        } else {
            mAccountLoginTV.setVisibility(View.VISIBLE);
            if (isOnlyPhoneLogin) {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView("qihoo_account_phone_pwd_login_view", mArgsBundle, true);
                    }
                });
            } else {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This changes the shared bundle itself before passing it on. The
                        // auto-login flag therefore stays false for every later navigation that
                        // uses mArgsBundle from this screen.
                        mArgsBundle.putBoolean("_quc_subpage_auto_login", false);
                        showView("qihoo_account_login_view", mArgsBundle, true);
                    }
                });
            }
        }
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
    public void showCaptcha(Bitmap b, UserActionCallback callback) {
        mCaptchaInputView.showCaptcha(b);
        mCaptchaInputView.setReCaptchAction(callback);
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public void setRegisterAction(final UserActionCallback callback) {
        // Replaces any listener set earlier. If the callback is null, a tap does nothing instead
        // of throwing.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setMobileRegisterAction(final UserActionCallback callback) {
        mMobileRegisterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceReadUtils.getColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public String getSmsCode() {
        return mEmailCodeInputView.getInputValue();
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        mEmailCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mEmailCodeInputView.showSmsCountdown120s();
    }
}
