/*
 * Runs the email sign-up screen. It sends an email verification code, fetches an image captcha
 * when the server asks for one, then checks the password and registers the account. onResume wires
 * the view's buttons to doRegister, doCommandSendEmsCode and a switch to mobile registration, and
 * async listeners report each outcome back. Three pending flags stop repeat requests while one is
 * in flight. The latest CaptchaData supplies the sc token sent with a typed captcha. A vt token
 * from a successful code send is reused while the email stays the same. onCreate must run first
 * because it keeps the launch Bundle and reads the callback listener from it.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.EmailRegister;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.EmailActiveHelper;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.IEmailRegisterView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

public class EmailRegisterPresenter extends AbsBasePresenter<IEmailRegisterView> {

    private static final String TAG = "EmailRegister";

    /**
     * The launch Bundle from onCreate; it is passed on to mobile registration, and auto-login
     * entries are merged into it when the account-exists dialog is confirmed.
     */
    private Bundle mJumpBundle;

    /**
     * Optional host callback read from the bundle; when non-null it is told of register errors and
     * may take over register success.
     */
    private IAccountListener mAccountListener;

    /**
     * Set to false in onCreate when the low byte of add_email_type is non-zero.
     */
    private boolean mIsNeedActiveEmail = true;
    // 是否来自手机注册
    private boolean mIsComeFromPhoneRegist = false;

    /**
     * Each pending flag is set just before its request starts and cleared by every listener
     * outcome or dialog timeout; a flag left true would make every later tap return early.
     */
    private boolean mRegisterPending;//注册是否正在进行中
    private boolean mCaptchaPending;//图形验证码是否正在获取中
    private boolean mSendEmsCodePending = false;//邮箱验证码是否正在获取中

    private Dialog mRegErrorDialog;// 注册失败弹起的对话框
    private AccountCustomDialog mRegistingDialog;//注册loding的对话框

    /**
     * Built lazily on the first code request and then reused, so its method, condition and
     * listener are fixed after that.
     */
    private SendEmsCode mSendEmsCode;
    private AccountCustomDialog mSendEmsCodeDialog;
    /**
     * Token returned by the last successful code send; while the email is unchanged it replaces
     * the captcha pair on resends.
     */
    private String mVt = null;
    /**
     * Email of the last code request, compared case-insensitively to decide whether mVt still
     * applies.
     */
    private String mOldEmail = "";
    /**
     * Null until a captcha is fetched; once set, both the code send and register require valid
     * captcha input.
     */
    private CaptchaData mCaptcha = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mJumpBundle = bundle;
        // Any failure here, such as a ClassCastException from a wrong value type, leaves the
        // listener null.
        try {
            mAccountListener = (IAccountListener) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            mAccountListener = null;
        }

        int type = bundle.getInt("add_email_type", 65280);
        // Only the low byte matters: the default 65280 is 0xFF00, so 0xFF00 & 0xff = 0 and
        // mIsNeedActiveEmail stays true; a type of 0x0101 gives 1 and clears it.
        int firstType = type & 0xff;
        if (firstType != 0) {
            mIsNeedActiveEmail = false;
        }

        mIsComeFromPhoneRegist = bundle.getBoolean("qihoo_account_register_email_from_sms", false);
    }

    /**
     * Builds launch arguments holding only the from-SMS flag; onCreate falls back to defaults for
     * every other key.
     */
    public static Bundle generateArgs(boolean isComeFromPhoneRegist) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("qihoo_account_register_email_from_sms", isComeFromPhoneRegist);
        return bundle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Callbacks are set again on every resume, so the view always calls back into this
        // presenter instance.
        mView.setRegisterAction(new UserActionCallback() {

            @Override
            public void call() {
                doRegister();

            }
        });

        mView.setSendSmsListener(new UserActionCallback() {

            @Override
            public void call() {
                doCommandSendEmsCode();
            }
        });

        mView.setMobileRegisterAction(new UserActionCallback() {

            @Override
            public void call() {
                showView("qihoo_account_mobile_register", mJumpBundle);
            }
        });
    }

    /**
     * Hides the keyboard, validates the email and any captcha, then sends the code, choosing
     * between the saved vt token and the captcha pair.
     */
    private void doCommandSendEmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendEmsCodePending) {
            return;
        }

        String emsName = mView.getEmail();
        if (!AccountCheckUtil.isEmailValid(mActivity, emsName)) {
            return;
        }

        // Both stay empty when no captcha has been fetched, and then no captcha check runs.
        String captchaIdentifier = "";
        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
            if (!TextUtils.isEmpty(captcha)) {
                captchaIdentifier = mCaptcha.sc;
            }

            // Validation runs after the identifier is chosen; a failure returns before the pending
            // flag or dialog is set.
            if (!CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
                return;
            }
        }

        // Set before the dialog so repeated taps return early until a listener callback or the
        // timeout clears it.
        mSendEmsCodePending = true;

        mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendEmsCodeTimeOutListener);

        if (mSendEmsCode == null) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
                    .method("CommonAccount.sendCodeByEmail").condition("2").listener(mSendEmsCodeListener).build();
        }

        if (!emsName.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = emsName;
            mVt = null;
        }

        if (mVt != null) {
            mSendEmsCode.send(emsName, null, null, null, null, mVt);
        } else {
            mSendEmsCode.send(emsName, null, null, captchaIdentifier, captcha, null);
        }
    }

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
    }

    /**
     * On timeout it only clears the pending flag and dismisses the dialog; mVt and mCaptcha are
     * left untouched.
     */
    private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            mSendEmsCodePending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every outcome clears mSendEmsCodePending. Captcha-related outcomes also fetch a new captcha,
     * so the next send must include it.
     */
    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {

        @Override
        public void onEmsCodeSuccess(EmsResultInfo resultInfo) {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));
            mView.showSendSmsCountDown120s();
            // Stores the token after the countdown starts; later sends to the same email pass it
            // instead of a captcha.
            mVt = resultInfo.vt;

        }

        @Override
        public void onEmsCodeError(int type, int code, String message) {
            mSendEmsCodePending = false;
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, type, code, message));
            if (mAccountListener != null) {
                // The host listener gets the raw type, code and message, not the mapped toast
                // text.
                mAccountListener.handleRegisterError(type, code, message);
            }
            closeSendSmsCodeDialog();
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            doCommandCaptcha();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }

    };

    /**
     * The guard flag is set before the request and cleared only by the listener, so overlapping
     * captcha fetches are dropped; each call builds a new Captcha request object.
     */
    private final void doCommandCaptcha() {
        if (mCaptchaPending) {
            return;
        } else {
            mCaptchaPending = true;
        }

        Captcha captcha = new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener);
        captcha.getCaptcha();
    }

    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData captcha) {
            mCaptchaPending = false;
            handleCaptchaSuccess(captcha);
        }

        @Override
        public void onCaptchaError(int error) {
            mCaptchaPending = false;
            handleCaptchaError(error);
        }

        @Override
        public void onCaptchaError(int type, int errno, String errmsg) {
        }
    };

    /**
     * Stores the captcha before decoding, so its sc is used for the next request even if the image
     * fails to show. The image is decoded at full size (sample size 1) as ARGB_8888 and marked
     * high density. Any Throwable from decoding or showing ends the method silently.
     */
    private final void handleCaptchaSuccess(CaptchaData captcha) {
        this.mCaptcha = captcha;
        byte[] bytes = captcha.bytes;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            Bitmap bmpCaptcha = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            bmpCaptcha.setDensity(DisplayMetrics.DENSITY_HIGH);
            // Tapping the image fetches a fresh captcha through the same pending guard.
            mView.showCaptcha(bmpCaptcha, new UserActionCallback() {

                @Override
                public void call() {
                    doCommandCaptcha();
                }
            });
        } catch (Throwable t) {
        }
    }

    private final void handleCaptchaError(int errno) {
        // Errors are mapped with type 10002 and an empty message, and the host listener receives
        // the mapped text.
        String err = ErrorMessageManager.getErrorMessage(mActivity, 10002, errno, "");
        ToastManager.getInstance().showToast(mActivity, err);
        if (mAccountListener != null) {
            mAccountListener.handleRegisterError(10002, errno, err);
        }
    }

    // 校验输入并注册
    private void doRegister() {
        // Checks run in a fixed order: protocol, email, email code, captcha (only when visible),
        // password. The first failure returns before mRegisterPending is set.
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mRegisterPending) {
            return;
        }

        boolean isChecked = mView.isProtocolChecked();
        if (!isChecked) {
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, 10002, 201010, ""));
            return;
        }

        final String email = mView.getEmail();
        final String emailLabel = email;
        if (!AccountCheckUtil.isEmailValid(mActivity, emailLabel)) {
            return;
        }

        final String emsCode = mView.getSmsCode();
        if (!CaptchaCheckUtil.isEmailCodeValidate(mActivity, emsCode)) {
            return;
        }

        String vt = "";
        String uc = "";
        // Example: if the captcha view is visible but mCaptcha is null, uc and vt stay empty and
        // no captcha check runs. With a captcha loaded, sc is sent only when the user typed
        // something, and the typed text must pass isCaptchaValid.
        if (mView.isCaptchaVisiable()) {
        	if (mCaptcha != null) {
                uc = mView.getCaptcha();
            } else {
                uc = "";
            }
	        if (!TextUtils.isEmpty(uc) && mCaptcha != null) {
	            vt = mCaptcha.sc;
	        }
	        if (mCaptcha != null) {
	            if (!CaptchaCheckUtil.isCaptchaValid(mActivity, uc)) {
	                return;
	            }
	        }
        }

        final String password = mView.getNewPassword();
        if (!PasswordCheckUtil.isPasswordValid(mActivity, password)) {
            return;
        }

        // The flag and loading dialog are set before the async password check, so a second tap
        // during the check or registration returns early.
        mRegisterPending = true;
        mRegistingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 2,
                mDialogTimeoutListener);

        final String finalSc = vt;
        final String finalUc = uc;

        // The password check runs first; EmailRegister starts only on success, and from then on
        // mRegListener clears the pending state.
        CheckPwd checkPwd = new CheckPwd(mActivity, ClientAuthKey.getInstance(), new ICheckPwdListener() {

            @Override
            public void onSuccess() {
                EmailRegister emailRegister = new EmailRegister(mActivity, ClientAuthKey.getInstance(), mRegListener);
                // Argument order is email, password, captcha token, typed captcha, email code.
                emailRegister.registerEmail(email, password, finalSc, finalUc, emsCode);
            }

            @Override
            public void onError(int type, int errno, String errmsg) {
                // A failed password check ends the attempt here, because registration never
                // starts.
                mRegisterPending = false;
                closeLoadingDialog();

                String err = ErrorMessageManager.getErrorMessage(mActivity, type, errno, errmsg);
                ToastManager.getInstance().showToast(mActivity, err);
            }
        });
        checkPwd.check(email, password);
    }

	/**
	 * Shows a dialog for error 1037 and a toast for any other error, then informs the host
	 * listener. Errno 1037 is rewritten to 201014 first, so the listener sees 201014.
	 */
	private final void handleRegError(int type, int errno, String errmsg) {
		// 账号已存在时弹出错误对话框
		if (errno == 1037) {
			errno = 201014;
			CharSequence msg = getRegisterExistErrorMessage(mView.getEmail());
			mRegErrorDialog = ErrorDialogManager.getInstance().showEmphaticContentErrorDialog(mActivity,
					new ErrorDialogManager.ErrorDialogOnClickListener() {

						@Override
						public void onClick(Dialog dialog, int id) {
							// Cancel or close just dismisses. OK closes the dialog, merges an
							// auto-login bundle built from the current email and password into
							// mJumpBundle, and opens the login view with that bundle.
							if (id == R.id.qihoo_accounts_dialog_cancel || id == R.id.qihoo_accounts_dialog_close) {
								dialog.dismiss();
							} else if (id == R.id.qihoo_accounts_dialog_ok) {
								// 关闭对话框
								CloseDialogUtil.closeDialogsOnCallback(mActivity, mRegErrorDialog);
                                // 保存账号密码到Bundle，用于自动登录
                                Bundle bundle = QihooAccountLoginPresenter.generateAutoLoginBundle(mView.getEmail(),mView.getNewPassword());
                                mJumpBundle.putAll(bundle);
                                // 跳转到登录界面
                                showView("qihoo_account_login_view", bundle, true);
							}
						}
					}, 2, type, 201014, msg);
		} else {
			String err = ErrorMessageManager.getErrorMessage(mActivity, type, errno, errmsg);
			ToastManager.getInstance().showToast(mActivity, err);
		}

		if (mAccountListener != null && mAccountListener.handleRegisterError(type, errno, errmsg)) {
			return;
		}
	}

    /**
     * The message is the first resource string, then the account coloured over its full length
     * with the view's register colour, then two trailing strings.
     */
    private CharSequence getRegisterExistErrorMessage(String account) {
        SpannableString spannableString = new SpannableString(account);
        spannableString.setSpan(new ForegroundColorSpan(mView.getRegisterAccountColor()), 0, account.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_dialog_error_reg_email_message_default_first));
        builder.append(spannableString);
        builder.append(ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_dialog_error_reg_message_default_last));
        builder.append(ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_dialog_error_reg_message_prompt_last));

        return builder;
    }

    /**
     * Each outcome clears mRegisterPending and closes the loading dialog before doing anything
     * else, so the user can retry.
     */
    private final IRegisterListener mRegListener = new IRegisterListener() {
        @Override
        public void onRegSuccess(UserTokenInfo token) {
            mRegisterPending = false;

            LastLoginPlatformSaver saver = new LastLoginPlatformSaver(mActivity);
            // The platform is saved before the callbacks. A host listener returning true stops the
            // activity's own handleRegisterSuccess from running.
            saver.saveData("default_360");

            closeLoadingDialog();

            if (mAccountListener != null && mAccountListener.handleRegisterSuccess(mActivity, token)) {
                return;
            }

            mActivity.handleRegisterSuccess(token);

        }

        @Override
        public void onRegError(int type, int errno, String errmsg) {
            mRegisterPending = false;
            closeLoadingDialog();

            ErrorMessageManager.isNetErrorCode(errno);
            handleRegError(type, errno, errmsg);
        }

        @Override
        public void onRegNeedCaptcha() {
            // Only a captcha is fetched here; the user must submit again with it filled in.
            mRegisterPending = false;
            closeLoadingDialog();
            doCommandCaptcha();
        }

        @Override
        public void onRegWrongCaptcha(int type, int errno, String errmsg) {
            mRegisterPending = false;
            closeLoadingDialog();
            doCommandCaptcha();
            // A toast is shown only when the server sent a message; the captcha is refreshed
            // either way.
            if (!TextUtils.isEmpty(errmsg)) {
                String err = ErrorMessageManager.getErrorMessage(mActivity, type, errno, errmsg);
                ToastManager.getInstance().showToast(mActivity, err);
            }
        }
    };

    /**
     * Dismisses the loading dialog and clears the pending flag so register can be tapped again.
     */
    private final AccountCustomDialog.ITimeoutListener mDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mRegisterPending = false;
        }
    };

    /**
     * Saves the current email and password through EmailActiveHelper, then opens the
     * email-activation view with no bundle.
     */
    private final void registerActiveEmail() {
        EmailActiveHelper.setEmailName(mActivity, mView.getEmail());
        EmailActiveHelper.setEmailPwd(mActivity, mView.getNewPassword());
        // 激活邮箱
        showView("qihoo_account_register_email_active", null);
    }

    private final void closeLoadingDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mRegistingDialog);
    }

    /**
     * Closes all three dialogs and the countdown timer. onDestroy repeats the same steps, so
     * cleanup happens whichever of the two runs.
     */
    @Override
    public void onStop() {
        CloseDialogUtil.closeDialogsOnDestroy(mRegistingDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mRegErrorDialog);
        SmsObserverUtil.clearCountDownTimer();
        CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mRegistingDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mRegErrorDialog);
        SmsObserverUtil.clearCountDownTimer();
        CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
        super.onDestroy();
    }
}
