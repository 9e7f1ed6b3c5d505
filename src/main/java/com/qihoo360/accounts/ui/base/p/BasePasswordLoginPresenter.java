/*
 * Runs password login for a view: it checks the account and password, adds captcha fields once a
 * captcha has been fetched, and starts the login request. The login listener handles each outcome.
 * It can refetch a captcha, count error 5009, prompt for email activation, or hand off to a
 * dynamic-password app. Captcha state is shared between login and captcha flows: a non-null
 * mCaptcha makes later logins require captcha text and makes errors fetch a fresh image. onCreate
 * reads options from the arguments, onResume binds the login button and onDestroy closes this
 * class's dialogs.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.EmailActiveHelper;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.QihooMsecUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IPasswordLoginView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import org.json.JSONObject;

/**
 * Subclasses fix the view type; mView, mActivity, mLoginPending, mLoadingDialog and mArgsBundle
 * are inherited from BaseLoginPresenter.
 */
public abstract class BasePasswordLoginPresenter<T extends IPasswordLoginView> extends BaseLoginPresenter<T>  {

    /**
     * Null until the first captcha succeeds and never set back to null here, so once set, every
     * later login must carry captcha text and its sc token.
     */
    private CaptchaData mCaptcha;
    private Dialog mLoginErrorDialog = null;
    private AccountCustomDialog mCaptchaDialog;

    /**
     * True from the captcha request until either listener callback, so repeated triggers start
     * only one fetch.
     */
    private boolean mCaptchaPending;

    /**
     * These three defaults are the login query options; onCreate replaces each with its argument
     * value unless that value is empty.
     */
    protected String mHeadType = "s";
    protected String mSecType = "bool";
    protected String mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";

    private boolean mFindPwdEnterEnable = false;
    private String mPriFindPwdWay;

    /* 记录登录密码输入错误次数 */
    private int mPasswordErrorCount = 0;

    /**
     * Handed to the view together with the captcha image, so when the view invokes it a new
     * captcha is fetched.
     */
    private UserActionCallback mCaptchaCallback = new UserActionCallback() {
        @Override
        public void call() {
            doCommandCaptcha();
        }
    };

    /**
     * Each handled callback clears the pending flag first, so the handler and later triggers can
     * start a new fetch.
     */
    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData captcha) {
            mCaptchaPending = false;
            handleCaptchaSuccess(captcha);
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mCaptchaDialog);
        }

        @Override
        public void onCaptchaError(int errorCode) {
            mCaptchaPending = false;
            handleCaptchaError(errorCode);
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mCaptchaDialog);
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorDesc) {
        }
    };

    private final void doCommandCaptcha() {
        if (mCaptchaPending) {
            return;
        }
        mCaptchaPending = true;
        mCaptchaDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 9, mDialogTimeoutListener);
        Captcha captcha = new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener);
        captcha.getCaptcha();
    }

    private final void handleCaptchaSuccess(CaptchaData captcha) {
        mCaptcha = captcha;
        byte[] bytes = captcha.bytes;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inSampleSize = 1;
            // If the bytes do not decode, the bitmap is null and setDensity throws; the catch
            // below swallows it, so no image is shown although mCaptcha is already updated.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
            // Marks the bitmap as 240 dpi so Android scales it to the screen density when drawn.
            bitmap.setDensity(240);
            mView.showCaptcha(bitmap, mCaptchaCallback);
        } catch (Throwable e) {
            // ignore
        }
    }

    private final void handleCaptchaError(int errorCode) {
        // Turns the error code into user-facing text through ErrorMessageManager before showing it
        // as a toast.
        String errorMessage = ErrorMessageManager.getErrorMessage(mActivity, 10002, errorCode, "");
        ToastManager.getInstance().showToast(mActivity, errorMessage);
        IAccountListener accountListener = mAccountListener;
    }

    /**
     * Order matters: the view and pending guards come first, then account, password and captcha
     * validation, and only then is the pending flag set and the request sent.
     */
    public final void doCommandLogin() {
        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        if (mLoginPending) {
            return;
        }

        String account = mView.getAccount();
        String password = mView.getPassword();

        if (!AccountCheckUtil.isLoginAccountValid(mActivity, account)) {
            return;
        }
        if (!PasswordCheckUtil.isLoginPasswordValid(mActivity, password)) {
            return;
        }

        // Captcha text is read only after a captcha has been issued; before that both captcha and
        // sc go out as empty strings.
        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        String sc = "";
        // The sc token is sent only with non-empty text, e.g. an empty field leaves sc as ""
        // before the validity check runs.
        if (mCaptcha != null) {
            if (!TextUtils.isEmpty(captcha)) {
                sc = mCaptcha.sc;
            }
        }
        if (mCaptcha != null) {
            if (!CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
                return;
            }
        }

        // Set before the request, so taps arriving while it is in flight stop at the pending check
        // above.
        mLoginPending = true;
        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 1, mDialogTimeoutListener);
        Login login = new Login(mActivity, ClientAuthKey.getInstance(), mLoginListener);
        login.login(account, password, sc, captcha, mHeadType, mSecType, mUserInfoFields);
    }

    private UserActionCallback mLoginCallback = new UserActionCallback() {
        @Override
        public void call() {
            doCommandLogin();
        }
    };

    private final ILoginListener mLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess(UserTokenInfo token) {
            // The account is masked through MobileMaskUtil before the token is passed on to
            // dealLoginSuccess.
            token.u = MobileMaskUtil.mask(mView.getAccount());
            // A successful login resets the wrong-password count, so the find-password prompt
            // starts over.
            mPasswordErrorCount = 0;
            dealLoginSuccess(token);
        }

        @Override
        public void onLoginError(int errorType, int errorCode, String errorDesc, JSONObject reason) {
            closeLoading();
            // The submitted captcha has been used up, so any error other than a network error
            // fetches a new one.
            if (mCaptcha != null) {
                if (!ErrorMessageManager.isNetErrorCode(errorCode)) {
                    doCommandCaptcha();
                }
            }

            // Only error 5009 adds to the count; the prompt check runs right after each increment.
            if (errorCode == 5009) {
                mPasswordErrorCount = mPasswordErrorCount + 1;
                onPasswordErrorCountMoreTwice();
            }

            // The running count goes to handleLoginError so it can vary its handling with repeated
            // failures.
            handleLoginError(errorType, errorCode, errorDesc, reason, mPasswordErrorCount);
        }

        @Override
        public void onLoginNeedCaptcha() {
            closeLoading();
            doCommandCaptcha();
        }

        @Override
        public void onLoginWrongCaptcha() {
            closeLoading();
            doCommandCaptcha();
            String promptMessage = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha);
            ToastManager.getInstance().showToast(mActivity, promptMessage);
        }

        @Override
        public void onLoginNeedEmailActive(String emailType, String emailUrl) {
            closeLoading();

            if (TextUtils.isEmpty(emailUrl)) {
                String email = mView.getAccount();
                int start = email.indexOf("@");
                int end = email.length();
                emailUrl = "http://mail." +  email.substring(start + 1, end);
            }

            EmailActiveHelper.setEmailUrl(mActivity, emailUrl);
            EmailActiveHelper.setEmailName(mActivity, mView.getAccount());
            mLoginErrorDialog = ErrorDialogManager.getInstance().showErrorDialog(mActivity, new ErrorDialogManager.ErrorDialogOnClickListener() {
                @Override
                public void onClick(Dialog dialog, int id) {
                    CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginErrorDialog);
                    // Any button other than cancel or close continues to the email activation
                    // view.
                    if (id != R.id.qihoo_accounts_dialog_cancel && id != R.id.qihoo_accounts_dialog_close) {
                        onLoginNeedActiveEmail();
                    }
                }
            }, 1, 10002, 20109, "");
        }

        @Override
        public void onLoginNeedDynamicPwd(int dynamicId, String mobile, final JSONObject jsonObject) {
            closeLoading();
            mLoginErrorDialog = ErrorDialogManager.getInstance().showErrorDialog(mActivity, new ErrorDialogManager.ErrorDialogOnClickListener() {
                @Override
                public void onClick(Dialog dialog, int id) {
                    CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginErrorDialog);
                    if (id != R.id.qihoo_accounts_dialog_close && id != R.id.qihoo_accounts_dialog_cancel) {
                        // If the companion app cannot be launched, its download page opens using
                        // downloadUrl from the response, or an empty string if that key is absent.
                        if (!QihooMsecUtil.launchAppQucMsec(mActivity)) {
                            QihooMsecUtil.toDownloadQucMsecWebView(mActivity, jsonObject.optString("downloadUrl"));
                        }
                    }
                }
            }, 1, 10000, 155000, mobile);
        }
    };

    /**
     * The password is stored for the activation screen before switching to it, since that view
     * needs the credentials.
     */
    private final void onLoginNeedActiveEmail() {
        EmailActiveHelper.setEmailPwd(mActivity, mView.getPassword());
        showView("qihoo_account_register_email_active", null);
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);

        // Arguments must be non-null; missing or empty values fall back to the same defaults the
        // fields start with.
        mHeadType = arguments.getString("user_head_icon_size");
        if(TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }

        mSecType = arguments.getString("user_login_sec_type");
        if(TextUtils.isEmpty(mSecType)) {
            mSecType = "bool";
        }
        mUserInfoFields = arguments.getString("user_info_fields");
        if(TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        mFindPwdEnterEnable = arguments.getBoolean("qihoo_account_find_password_enter_enable", false);
        // Without the argument the preferred find-password way is "pri_mobile_find_pwd", which
        // leads to qihoo_account_find_pwd in the prompt below.
        mPriFindPwdWay = arguments.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button listener is set on every resume, not just once at creation.
        mView.setLoginBtnOnClickListener(mLoginCallback);
    }

    @Override
    public void onError(int errorType, int errorCode, String errorDesc, JSONObject reason) {
        super.onError(errorType, errorCode, errorDesc, reason);
        // Errors reported through the base class also refresh the captcha once one is in use, so
        // the next attempt has a fresh image.
        if (mCaptcha != null) {
            doCommandCaptcha();
        }
    }

    private void onPasswordErrorCountMoreTwice() {
        // Fires on the second and every later 5009 error, since the count is reset only by a
        // successful login.
        if (mPasswordErrorCount >= 2) {
            String title = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_title_forget_pwd);
            PromptDialogManager.getInstance().showPromptDialog(mActivity, title, new OnDialogClickEvent() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    // which is the button index in the order the labels are passed: 0 is find
                    // password and 1 is cancel.
                    switch (which) {
                        case 0:
                            // The enter view takes precedence; otherwise "pri_email_find_pwd"
                            // picks the other view and any other value picks the default
                            // find-password view.
                            if (mFindPwdEnterEnable) {
                                showView("qihoo_account_find_password_enter_view", mArgsBundle);
                            } else {
                                if ("pri_email_find_pwd".equals(mPriFindPwdWay)) {
                                    showView("qihoo_account_find_pwd_other", mArgsBundle);
                                } else {
                                    showView("qihoo_account_find_pwd", mArgsBundle);
                                }
                            }
                            dialog.dismiss();
                            break;
                        case 1:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_btn_find_pwd), ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_btn_cancel));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the error and captcha dialogs are closed here; the loading dialog is left to the
        // base class's onDestroy.
        CloseDialogUtil.closeDialogsOnDestroy(mLoginErrorDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mCaptchaDialog);
    }

}
