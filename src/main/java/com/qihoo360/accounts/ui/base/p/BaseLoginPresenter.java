/*
 * Holds the state that sign-in presenters share: a pending flag, a loading dialog, the caller's
 * listener and the page options. dealLoginSuccess and onError first run closeLoading, which clears
 * the flag and closes the dialog. They then hand the account to the activity or show a toast. A
 * dialog timeout also clears the flag, so another attempt can start.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import org.json.JSONObject;

/** What every sign-in presenter shares: the pending flag, the loading dialog, the outcome. */
public abstract class BaseLoginPresenter<T> extends AbsBasePresenter<T> {
    protected boolean mLoginPending;
    protected AccountCustomDialog mLoadingDialog;
    protected IAccountListener mAccountListener;
    protected Bundle mArgsBundle;

    /**
     * Dismisses the timed-out dialog and clears mLoginPending, so a request that never answers
     * does not block the next attempt.
     */
    protected final AccountCustomDialog.ITimeoutListener mDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mLoginPending = false;
        }
    };

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mArgsBundle = args;
        // Any failure while reading the listener, such as a value of another type, leaves
        // mAccountListener null. Errors then go straight to a toast.
        try {
            mAccountListener = (IAccountListener) args.getSerializable(AppViewActivity.KEY_LISTENER);
        } catch (Exception e) {
            mAccountListener = null;
        }
    }

    protected void closeLoading() {
        mLoginPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
    }

    protected void dealLoginSuccess(UserTokenInfo token) {
        closeLoading();
        mActivity.handleLoginSuccess(token.toQihooAccount());
    }

    /** Tells the caller's listener and, unless it takes over, shows the error (the server's own message for a server error). */
    protected void handleLoginError(int errorType, int errorCode, String errorDesc, JSONObject reason, int passwordErrorCount) {
        if (mAccountListener != null && mAccountListener.handleLoginError(errorType, errorCode, errorDesc)) {
            return;
        }
        ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorDesc));
    }

    /**
     * Unlike handleLoginError, this path closes the loading dialog and does not offer the error to
     * mAccountListener first.
     */
    public void onError(int errorType, int errorCode, String errorDesc, JSONObject reason) {
        closeLoading();
        ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorDesc));
    }

    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }
}
