/*
 * Runs a screen where a signed-in user binds an email address: it reads session tokens from the
 * start bundle, sends an email verification code, fetches an image captcha when the server asks
 * for one, and submits the bind request. View callbacks set in onResume lead into
 * doCommandSendSmsCode and doBindEmail. The async listeners write back into shared fields
 * (mCaptcha, mVerifyToken and the pending flags), and later sends read those fields. onCreate must
 * run first because it fills the tokens every request uses, and a successful bind hands new tokens
 * and the bound address back to the caller through exitForBack.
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
import android.util.DisplayMetrics;
import android.view.View;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.settings.SettingBindEmail;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IBindEmailView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

public class BindEmailPresenter extends AbsBasePresenter<IBindEmailView> {

    private static final String TAG = "FindPwdPresenter";

    private AccountCustomDialog mLoadingDialog;
    private String mEmail;
    private String mBindEmail;
    private IAccountListener mAccountListener;
    private String mQToken;
    private String mTToken;
    private String mQid;
    private String mHeadType;
    private String mUserInfoFields;
    private final int REQUEST_MODIFY_PWD = 241;
    private SendEmsCode mSendEmsCode;
    private boolean mSendEmsCodePending = false;
    private AccountCustomDialog mSendEmsCodeDialog;
    private CaptchaData mCaptcha = null;
    private boolean mCaptchaPending = false;
    private String mOldEmail = "";
    private String mVerifyToken = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mAccountListener = (IAccountListener) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            mAccountListener = null;
        }
        mQToken = savedInstanceState.getString("qihoo_account_q");
        mTToken = savedInstanceState.getString("qihoo_account_t");
        mQid = savedInstanceState.getString("qihoo_account_qid");
        mHeadType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }

        mUserInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        mView.setBindEmailListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doBindEmail();
            }
        });
    }

    /**
     * Validation runs in order: image captcha, then email code, then address. The first check that
     * fails returns and sends nothing. The bind button stays disabled until onSuccess or onError
     * turns it back on.
     */
    private final void doBindEmail() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (null == mView) {
            return;
        }
        // The captcha is checked only when the view shows it and a captcha was fetched. A visible
        // field with mCaptcha still null is skipped.
        if (mView.isCaptchaVisiable()) {
            // 图形验证码校验
            String captcha = "";
            if (null != mCaptcha) {
                captcha = mView.getCaptcha();
            }
            if (null != mCaptcha && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
                return;
            }
        }
        // 邮箱短信验证码校验
        String emailSmsCode = mView.getEmailSmsCode();
        if (!CaptchaCheckUtil.isEmailCodeValidate(mActivity, emailSmsCode)) {
            return;
        }
        String currentEmail = mView.getCurrentEmail();

        if (AccountCheckUtil.isEmailValid(mActivity, currentEmail)) {
            mView.setBtnEnable(false);
            // Saved here so that onSuccess reports the exact address sent, even if the field is
            // edited while the request runs.
            mBindEmail = currentEmail;
            new SettingBindEmail.Builder(mActivity).listener(bindEmailListener).build()
                    .bindEmail(mQToken, mTToken, currentEmail, emailSmsCode);
        }
    }

    /**
     * Shows a loading dialog while the bind runs and closes it in both outcomes. Only onSuccess
     * leaves the screen; onError shows the server message and lets the user retry.
     */
    SettingBindEmail.IBindEmailListener bindEmailListener = new SettingBindEmail.IBindEmailListener() {
        @Override
        public void onStart() {
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(
                    mActivity, 17,
                    mLoadingTimeOutListener);
        }

        @Override
        public void onSuccess(String q, String t) {
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_setting_toast_bind_success));
            mView.setBtnEnable(true);
            // 返回界面
            Intent intent = new Intent();
            intent.putExtra("qihoo_accounts_setting_q", q);
            intent.putExtra("qihoo_accounts_setting_t", t);
            // This is the address read when bind was tapped and sent in the bind request.
            intent.putExtra("qihoo_account_setting_loginemail", mBindEmail);
            // Returns RESULT_OK with the refreshed tokens, so the caller can replace its stored
            // session.
            mActivity.exitForBack(Activity.RESULT_OK, intent);
        }

        @Override
        public void onError(int requestCode, int errorNO, String errorMsg, RpcResponseInfo rri) {
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
            ToastManager.getInstance().showToast(mActivity, errorMsg);
            mView.setBtnEnable(true);
        }

    };

    /**
     * On timeout it only dismisses the dialog and changes no presenter state.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * mSendEmsCodePending blocks repeat taps while a send is in flight. Every send listener
     * callback and the send timeout clear it. sc goes out only when a captcha was fetched and the
     * user typed something. For example, with a captcha fetched but an empty field, both sc and
     * imageCaptcha are sent as "".
     */
    private void doCommandSendSmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendEmsCodePending) {
            return;
        }
        mEmail = mView.getCurrentEmail();
        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }
        // 图形验证码规则
        String imageCaptcha = "";
        if (null != mCaptcha) {
            imageCaptcha = mView.getCaptcha();
        }
        String sc = "";
        if (null != mCaptcha && !TextUtils.isEmpty(imageCaptcha)) {
            /** 用户输入了图形验证码，传递sc给服务器 */
            sc = mCaptcha.sc;
        }
        mSendEmsCodePending = true;
        mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendEmsCodeTimeOutListener);
        // Built lazily on the first send and reused afterwards, with the same listener, method
        // name and condition each time.
        if (null == mSendEmsCode) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance()).listener(mSendEmsCodeListener)
                    .method("CommonAccount.sendCodeByEmail").condition("2")
                    .build();
        }

        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVerifyToken = null;
        }

        // Once a vt exists, sc and the captcha text are passed as null and the vt stands in for
        // them.
        if (null != mVerifyToken) {
            // 前一次发送验证码已获取到vt时，直接传递vt，不再传递sc等参数
            mSendEmsCode.send(mEmail, mQToken, mTToken, null, null, mVerifyToken);
        } else {
            mSendEmsCode.send(mEmail, mQToken, mTToken, sc, imageCaptcha, null);
        }
    }

    /**
     * 请求短信验证码超时接口
     */
    private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

        // Clearing the flag here lets the user try again after the dialog gives up waiting.
        @Override
        public void onTimeout(Dialog dialog) {
            mSendEmsCodePending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every outcome clears the pending flag and closes the send dialog.
     */
    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {
        @Override
        public void onEmsCodeSuccess(EmsResultInfo emsResultInfo) {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_toast_ems_send_success));
            mView.showSendSmsCountDown120s();
            // Stored after the countdown starts; the next send to the same address reuses it.
            mVerifyToken = emsResultInfo.vt;
        }

        @Override
        public void onEmsCodeError(int requestCode, int errorNo, String errorMsg) {
            mSendEmsCodePending = false;
            // 请求错误
            ToastManager.getInstance().showToast(
                    mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, requestCode, errorNo, errorMsg));
            closeSendSmsCodeDialog();
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils
                            .getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            // 需要验证码
            doCommandCaptcha();
        }

        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            // 需要验证码
            doCommandCaptcha();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }
    };

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
    }

    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaSuccess(CaptchaData captcha) {
            mCaptchaPending = false;
            handleCaptchaSuccess(captcha);
        }

        @Override
        public void onCaptchaError(int errorNo) {
            mCaptchaPending = false;
            handleCaptchaError(errorNo);
        }

        @Override
        public void onCaptchaError(int requestCode, int type, String errMsg) {
        }
    };

    /**
     * mCaptchaPending keeps captcha requests from overlapping. onCaptchaSuccess and the
     * one-argument onCaptchaError clear it.
     */
    private final void doCommandCaptcha() {
        if (mCaptchaPending) {
            return;
        }
        mCaptchaPending = true;

        Captcha pcservice = new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener);
        pcservice.getCaptcha();
    }

    /**
     * mCaptcha is set before decoding, so its sc is available to the next send. The image is
     * decoded at full size as ARGB_8888 and tagged as high density, so it is scaled like a
     * high-density resource. The refresh callback fetches a new captcha through doCommandCaptcha.
     */
    private final void handleCaptchaSuccess(CaptchaData captcha) {
        mCaptcha = captcha;
        // 获取到验证码信息后，显示图形验证码插件入口，并且显示验证码图片
        byte[] captchaData = captcha.bytes;
        try {
            final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapOptions.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(captchaData, 0, captchaData.length,
                    bitmapOptions);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            mView.showCaptcha(bitmap, new UserActionCallback() {

                @Override
                public void call() {
                    doCommandCaptcha();
                }
            });
        } catch (Throwable e) {
        }
    }

    private final void handleCaptchaError(int errorNo) {
        // Sends a fixed request code and an empty message, leaving ErrorMessageManager to pick the
        // text from errorNo alone.
        ToastManager.getInstance().showToast(
                mActivity,
                ErrorMessageManager.getErrorMessage(mActivity,
                        10002, errorNo, ""));
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_MODIFY_PWD && resultCode == 1) {
            // 延迟退出主界面
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mActivity.exitForBack(resultCode, data);
                }
            }, 200);
        }
    }

    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
        SmsObserverUtil.clearCountDownTimer();
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
        super.onDestroy();
    }
}
