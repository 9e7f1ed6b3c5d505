/*
 * Drives a two-step screen for changing the login email: first the user proves control of the
 * current address with an emailed code, then enters a new address, gets a code sent there, and
 * submits both. Button callbacks wired in onResume lead to doCommandSendSmsCode and doResetEmail,
 * which start asynchronous requests whose listeners update the view, the loading dialogs and
 * shared fields. The flag mIsVerify selects the phase and flips to false only after the
 * verification call succeeds. The fields emsVt, mCaptcha and the two pending flags carry state
 * between the code-sending, captcha and submit round-trips.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.settings.SettingCheckSecWay;
import com.qihoo360.accounts.ui.base.settings.SettingModifyEmail;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IModifyEmailView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

/**
 * Presenter for an IModifyEmailView; mView and mActivity are inherited and used by every callback
 * below.
 */
public class ModifyEmailPresenter extends AbsBasePresenter<IModifyEmailView> {

    private static final String TAG = "FindPwdPresenter";
    private final int REQUEST_MODIFY_PWD = 241;

    /**
     * Both constants are passed unchanged to checkByType in the verification phase, as the verify
     * type and the operation name.
     */
    private static final String mVType = "loginEmail";
    private static final String sensop = "modifyLoginEmail";

    private String mEmail;
    private String accountT;
    private String accountQid;
    private String accountQ;
    private String mUserInfoFields;
    private String mHeadType;

    /**
     * Set while a code-send request is in flight so repeated taps are ignored; cleared by every
     * send outcome and by the send dialog's timeout.
     */
    private boolean mSendEmsCodePending;
    private SendEmsCode mSendEmsCode;
    /**
     * Last new address a code was requested for, compared case-insensitively to decide whether
     * emsVt still applies.
     */
    private String mOldEmail;
    /**
     * Latest captcha from the server; when non-null, its sc value and the user's typed answer go
     * with the next code request.
     */
    private CaptchaData mCaptcha;
    private boolean mCaptchaPending;

    /**
     * True while verifying the current email; set to false once checkByType succeeds, and nothing
     * in this class sets it back to true.
     */
    private boolean mIsVerify;
    private AccountCustomDialog mSendEmsCodeDialog;
    private AccountCustomDialog mLoadingDialog;
    /**
     * Token from a successful code send; when set, later sends pass it instead of the captcha
     * values.
     */
    private String emsVt;

    public ModifyEmailPresenter() {

        mSendEmsCodePending = false;
        mOldEmail = "";
        mCaptcha = null;
        mCaptchaPending = false;
        mIsVerify = true;
        emsVt = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requires a non-null bundle; mEmail starts as the current address and is overwritten by
        // the new one in the second phase.
        mEmail = bundle.getString("qihoo_account_verify_email");
        accountQ = bundle.getString("qihoo_account_q");
        accountT = bundle.getString("qihoo_account_t");
        accountQid = bundle.getString("qihoo_account_qid");
        mHeadType = bundle.getString("user_head_icon_size");
        // Missing or empty values fall back to these defaults.
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        mUserInfoFields = bundle.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        mView.setEmail(mEmail);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are set again on every resume, replacing any set before.
        mView.setSendEmailSmsListener(new UserActionCallback() {

            @Override
            public void call() {
                doCommandSendSmsCode();
            }
        });
        mView.setOnTitleBarBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.backView();
            }
        });

        mView.setResetEmailListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doResetEmail();
            }
        });
    }

    private final void doResetEmail() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        String email = "";
        // The captcha is checked only when the view shows it and a captcha has been received; with
        // no captcha object the check passes.
        if (mView.isCaptchaVisiable()) {
            final String captcha = mCaptcha != null ? mView.getCaptcha() : "";
            final boolean validCaptcha = mCaptcha != null ? CaptchaCheckUtil
                    .isCaptchaValid(mActivity, captcha) : true;
            if (!validCaptcha) {
                return;
            }
        }
        // The code is required in both phases; an invalid one stops the submit before any request
        // is made.
        final String code = mView.getEmailSmsCode();
        if (!CaptchaCheckUtil.isEmailCodeValidate(mActivity, code))
            return;

        // Phase one asks the server to verify the code sent to the current address; no email is
        // read from the view here.
        if (mIsVerify) {

            new SettingCheckSecWay.Builder(mActivity).listener(mCheckSecWayListener).build()
                    .checkByType(accountQ, accountT, sensop, mVType, code);
        } else {
            // Phase two validates the typed new address and keeps it in mEmail, which onSuccess
            // later returns to the caller.
            mEmail = email = mView.getCurrentEmail();
            if (!AccountCheckUtil.isEmailValid(mActivity, email))
                return;

            new SettingModifyEmail.Builder(mActivity).listener(mModifyEmailListener).build()
                    .modifyEmail(accountQ, accountT, email, code);
        }
    }

    private SettingCheckSecWay.ICheckSecWayListener mCheckSecWayListener = new SettingCheckSecWay.ICheckSecWayListener() {

        @Override
        public void onStart() {
            // The submit button stays disabled while the request runs; every outcome below
            // re-enables it.
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                    14, mLoadingTimeOutListener);
            mView.setBtnEnable(false);
        }

        @Override
        public void onSuccess(RpcResponseInfo responseInfo) {
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
            // Stops the resend countdown and resets the form so the user can enter the new address
            // and request a fresh code; clearing mIsVerify makes the next send and submit use the
            // second phase.
            SmsObserverUtil.clearCountDownTimer();
            mView.resetUI();
            mView.setBtnEnable(true);
            mIsVerify = false;
        }

        @Override
        public void onError(int errorType, int errCode, String errMsg, RpcResponseInfo responseInfo) {
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
            // The server message is shown as is; mIsVerify stays true so the user can retry
            // verification.
            ToastManager.getInstance().showToast(mActivity, errMsg);
            mView.setBtnEnable(true);
        }
    };

    private SettingModifyEmail.IModifyEmailListener mModifyEmailListener = new SettingModifyEmail.IModifyEmailListener() {

        @Override
        public void onStart() {
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                    14, mLoadingTimeOutListener);
            mView.setBtnEnable(false);
        }

        @Override
        public void onSuccess(String q, String t) {
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
            SmsObserverUtil.clearCountDownTimer();
            mView.setBtnEnable(true);
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_setting_toast_modify_success));

            Intent intent = new Intent();
            intent.putExtra("qihoo_accounts_setting_q", q);
            intent.putExtra("qihoo_accounts_setting_t", t);
            // mEmail is the address read when submit was tapped and sent in the modify request.
            intent.putExtra("qihoo_account_setting_loginemail", mEmail);
            mActivity.exitForBack(Activity.RESULT_OK, intent);
        }

        @Override
        public void onError(int errorType, int errCode, String errMsg, RpcResponseInfo responseInfo) {
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
            ToastManager.getInstance().showToast(mActivity, errMsg);
            mView.setBtnEnable(true);
        }
    };

    private AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            // Only dismisses the loading dialog; button state is left to the request callbacks.
            dialog.dismiss();
        }
    };

    private AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            // Clears the pending flag so the user can tap send again once the wait runs out, even
            // if no response arrived.
            mSendEmsCodePending = false;
            dialog.dismiss();
        }
    };

    private void doCommandSendSmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendEmsCodePending) {
            return;
        }
        if (!mIsVerify) {

            // In phase two the target address is re-read on each tap; in phase one null is passed
            // as the address.
            mEmail = mView.getCurrentEmail();
            if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
                return;
            }
            // A changed address drops emsVt so a token from an earlier address is not reused;
            // mOldEmail starts empty, so the first non-empty address always counts as changed.
            if (!mEmail.equalsIgnoreCase(mOldEmail)) {
                mOldEmail = mEmail;
                emsVt = null;
            }
        }
        final String captcha = mCaptcha != null ? mView.getCaptcha() : "";
        // sc is sent only when a captcha exists and the user typed an answer; otherwise both are
        // empty strings.
        final String sc = mCaptcha != null && !TextUtils.isEmpty(captcha) ? mCaptcha.sc : "";
        mSendEmsCodePending = true;
        mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendEmsCodeTimeOutListener);
        // Condition "1" is used while verifying the current address and "2" for the new one.
        mSendEmsCode = new SendEmsCode.Builder(mActivity)
                .clientAuthKey(ClientAuthKey.getInstance()).listener(mSendEmsCodeListener)
                .method("CommonAccount.sendCodeByEmail").condition(mIsVerify ? "1" : "2")
                .build();
        // With a stored token the sc and captcha arguments are null; without one the captcha
        // values are sent and the token is null.
        if (emsVt != null) {
            mSendEmsCode.send(!mIsVerify ? mEmail : null, accountQ, accountT, null, null, emsVt);
        } else {
            mSendEmsCode.send(!mIsVerify ? mEmail : null, accountQ, accountT, sc, captcha, null);
        }
    }

    private final void doCommandCaptcha() {
        // Ignores the call while a captcha request runs; mCaptchaPending is cleared by the success
        // and single-argument error callbacks.
        if (mCaptchaPending) {
            return;
        }
        mCaptchaPending = true;
        final Captcha captchaSender = new Captcha(mActivity, ClientAuthKey.getInstance(),
                mCaptchaListener);
        captchaSender.getCaptcha();
    }

    private final void handleCaptchaSuccess(CaptchaData captcha) {
        // Stored before decoding, so the next code send uses its sc even if the image cannot be
        // shown.
        mCaptcha = captcha;
        final byte[] img = captcha.bytes;
        // Any failure while decoding or showing, such as a null bitmap from bytes that cannot be
        // decoded, ends the method silently without showing an image.
        try {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            // Decodes at full size in ARGB_8888 and marks the bitmap with density 240.
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inSampleSize = 1;
            final Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length, opt);
            bmp.setDensity(240);
            // The callback fetches a new captcha whenever the view invokes it.
            mView.showCaptcha(bmp, new UserActionCallback() {

                @Override
                public void call() {
                    doCommandCaptcha();
                }
            });
        } catch (Throwable e) {
            return;
        }
    }

    private final void handleCaptchaError(int where) {
        // Builds the message from the fixed error type 10002 with the callback's code as the
        // detail.
        ToastManager.getInstance()
                .showToast(
                        mActivity,
                        ErrorMessageManager.getErrorMessage(mActivity,
                                10002, where, ""));
    }

    private SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {

        @Override
        public void onEmsCodeSuccess(EmsResultInfo result) {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_toast_ems_send_success));
            // Shows the resend countdown and keeps the returned vt for later sends.
            mView.showSendSmsCountDown120s();
            emsVt = result.vt;
        }

        @Override
        public void onEmsCodeError(int errorType, int errCode, String errMsg) {
            mSendEmsCodePending = false;
            ToastManager.getInstance().showToast(
                    mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errorType, errCode, errMsg));
            closeSendSmsCodeDialog();
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            // request a new captcha
            doCommandCaptcha();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_login_error_captcha));

        }

    };

    private ICaptchaListener mCaptchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaError(int errCode) {
            mCaptchaPending = false;
            handleCaptchaError(errCode);
        }

        @Override
        public void onCaptchaError(int errorType, int errCode, String errMsg) {

        }

        @Override
        public void onCaptchaSuccess(CaptchaData captcha) {
            mCaptchaPending = false;
            handleCaptchaSuccess(captcha);
        }
    };

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request 241 with result code 1 is forwarded; the same code and data go to
        // exitForBack after 200 ms, posted on a Handler bound to the calling thread's looper.
        if (REQUEST_MODIFY_PWD == requestCode) {
            if (1 == resultCode) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mActivity.exitForBack(resultCode, data);
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes both dialogs and clears the countdown before the base class teardown runs.
        CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }
}
