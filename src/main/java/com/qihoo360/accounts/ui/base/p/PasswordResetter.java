/*
 * Sets a new password with a received code through FindPwd for one activity and allows one request
 * at a time. reset validates its input, sets a pending flag and shows a loading dialog. Success
 * and error both run done, which clears the flag and closes the dialog; only success shows a toast
 * and then runs the caller's onDone.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;

import com.qihoo360.accounts.api.auth.FindPwd;
import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

/** Sets a new password with a sent code, for the find/modify password pages: checks, dialog, toasts. */
class PasswordResetter {
    private final AppViewActivity mActivity;
    private boolean mPending;
    private AccountCustomDialog mDialog;

    PasswordResetter(AppViewActivity activity) {
        mActivity = activity;
    }

    void reset(boolean byEmail, String account, String code, String password, final Runnable onDone) {
        // The keyboard is hidden first, even when the checks below stop the reset.
        KeyboardUtil.hideSoftInput(mActivity);
        // Pending is tested first, so a tap during a request runs no validation. Then the code is
        // checked, then the password, and a failing code skips the password check. The same code
        // check serves both e-mail and SMS codes.
        if (mPending || !CaptchaCheckUtil.isEmailCodeValidate(mActivity, code)
                || !PasswordCheckUtil.isPasswordValid(mActivity, password)) {
            return;
        }
        mPending = true;
        // The timeout clears the flag and dismisses the dialog so the user can try again.
        mDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 3, new AccountCustomDialog.ITimeoutListener() {
            @Override
            public void onTimeout(Dialog dialog) {
                mPending = false;
                dialog.dismiss();
            }
        });
        FindPwd findPwd = new FindPwd(mActivity, ClientAuthKey.getInstance(), new ICommonListener() {
            @Override
            public void onSuccess(RpcResponseInfo info) {
                done();
                ToastManager.getInstance().showToast(mActivity, mActivity.getString(R.string.qihoo_accounts_toast_pwd_reset));
                onDone.run();
            }

            @Override
            public void onError(int errorType, int errorCode, String errorDesc) {
                done();
                ToastManager.getInstance().showToast(mActivity,
                        ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorDesc));
            }
        });
        // byEmail chooses the FindPwd call, so account must be an e-mail address or a full phone
        // number to match.
        if (byEmail) {
            findPwd.byEmail(account, code, password);
        } else {
            findPwd.byMobile(account, code, password);
        }
    }

    private void done() {
        mPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mDialog);
    }

    /**
     * Closes the dialog for the presenters' onDestroy and leaves the flag as it is.
     */
    void destroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mDialog);
    }
}
