/*
 * Sends a verification code through SendEmsCode for one activity and allows one request at a time.
 * send sets a pending flag and shows a loading dialog. Every callback runs done, which clears the
 * flag and closes the dialog, then shows a toast, and only success runs the caller's onSent. The
 * dialog timeout also clears the flag, and destroy closes the dialog when the owning presenter is
 * destroyed.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

/** Sends a code for the find/modify password and bind mobile pages: one at a time, with its dialog and toasts. */
public class CodeSender {
    private final AppViewActivity mActivity;
    /**
     * True from send until a callback arrives or the dialog times out; while it is true, further
     * sends are ignored.
     */
    private boolean mPending;
    private AccountCustomDialog mDialog;

    public CodeSender(AppViewActivity activity) {
        mActivity = activity;
    }

    /**
     * q and t go into the request as given: the find-password pages pass null, and the
     * modify-password page passes the account's values.
     */
    public void send(String method, String condition, String account, String q, String t, final Runnable onSent) {
        // A second tap while a code is in flight returns without a toast or a dialog.
        if (mPending) {
            return;
        }
        mPending = true;
        // The timeout listener dismisses the dialog it is given and clears the flag, so the user
        // can send again.
        mDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, new AccountCustomDialog.ITimeoutListener() {
            @Override
            public void onTimeout(Dialog dialog) {
                mPending = false;
                dialog.dismiss();
            }
        });
        new SendEmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance()).method(method).condition(condition)
                .listener(new SendEmsCode.ISendEmsCodeListener() {
                    @Override
                    public void onEmsCodeSuccess(EmsResultInfo resultInfo) {
                        done();
                        ToastManager.getInstance().showToast(mActivity,
                                mActivity.getString(R.string.qihoo_accounts_toast_ems_send_success));
                        // onSent runs only here, on success, after the dialog has closed; errors
                        // and captcha outcomes end with a toast alone.
                        onSent.run();
                    }

                    @Override
                    public void onEmsCodeError(int type, int code, String message) {
                        done();
                        ToastManager.getInstance().showToast(mActivity,
                                ErrorMessageManager.getErrorMessage(mActivity, type, code, message));
                    }

                    @Override
                    public void onEmsCodeNeedCaptcha() {
                        done();
                        ToastManager.getInstance().showToast(mActivity,
                                mActivity.getString(R.string.qihoo_accounts_toast_captcha_prompt));
                    }

                    @Override
                    public void onEmsCodeWrongCaptcha() {
                        done();
                        ToastManager.getInstance().showToast(mActivity,
                                mActivity.getString(R.string.qihoo_accounts_login_error_captcha));
                    }
                }).build().send(account, q, t, null, null, null);
    }

    private void done() {
        mPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mDialog);
    }

    /**
     * Package-private, for the presenters' onDestroy; it closes the dialog but leaves mPending as
     * it is.
     */
    void destroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mDialog);
    }
}
