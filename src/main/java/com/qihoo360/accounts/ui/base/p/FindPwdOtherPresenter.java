/*
 * Drives the e-mail reset page. One CodeSender mails the code and one PasswordResetter sets the
 * new password; both are built in onCreate and closed in onDestroy. onResume wires the view's two
 * buttons, and after a successful reset the page either closes the flow or opens sign-in with an
 * auto-login bundle.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IFindPwdOtherView;

/**
 * Find (or, signed in, change) the password by a code mailed to the account's e-mail. Signed in
 * (the options carry qihoo_account_q), the pages close with RESULT_OK; otherwise the sign-in page
 * opens and signs in with the new password.
 */
public class FindPwdOtherPresenter extends AbsBasePresenter<IFindPwdOtherView> {
    private Bundle mArgs;
    private CodeSender mCodeSender;
    private PasswordResetter mResetter;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mArgs = args;
        mCodeSender = new CodeSender(mActivity);
        mResetter = new PasswordResetter(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setSendEmailSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                KeyboardUtil.hideSoftInput(mActivity);
                String email = mView.getEmail();
                // The code is sent only for an address that passes the e-mail check, and a
                // successful send starts the view's countdown.
                if (AccountCheckUtil.isEmailValid(mActivity, email)) {
                    mCodeSender.send("CommonAccount.sendCodeByEmail", "2", email, null, null, new Runnable() {
                        @Override
                        public void run() {
                            mView.showSendSmsCountDown120s();
                        }
                    });
                }
            }
        });
        mView.setResetPasswordListener(new UserActionCallback() {
            @Override
            public void call() {
                // The address and password are read once and captured, so the success callback
                // signs in with the values that were submitted rather than later edits.
                final String email = mView.getEmail();
                final String password = mView.getNewPassword();
                if (!AccountCheckUtil.isEmailValid(mActivity, email)) {
                    return;
                }
                // Passing true makes PasswordResetter call FindPwd.byEmail with the address and
                // the code typed in the e-mail code field.
                mResetter.reset(true, email, mView.getEmailSmsCode(), password, new Runnable() {
                    @Override
                    public void run() {
                        // A q value in the options marks a signed-in caller; any non-null value,
                        // even an empty one, takes this branch.
                        if (mArgs.getString("qihoo_account_q") != null) {
                            mActivity.exitForBack(Activity.RESULT_OK, null);
                        } else {
                            // The options are copied before the auto-login keys are added, so
                            // mArgs itself stays unchanged. finishCurrent true replaces this page
                            // with sign-in.
                            Bundle login = new Bundle(mArgs);
                            login.putAll(QihooAccountLoginPresenter.generateAutoLoginBundle(email, password));
                            showView("qihoo_account_login_view", login, true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        mCodeSender.destroy();
        mResetter.destroy();
        super.onDestroy();
    }
}
