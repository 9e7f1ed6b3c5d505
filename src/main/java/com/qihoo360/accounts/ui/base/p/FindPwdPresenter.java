/*
 * Drives the phone reset page with a CodeSender and a PasswordResetter, made in onCreate and
 * closed in onDestroy. phone() builds and checks the number for both the send and the reset
 * button. A successful reset replaces this page with sign-in carrying an auto-login bundle, and a
 * third button opens the e-mail way.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IFindPwdView;

/** Find the password by an SMS code to the account's phone; then the sign-in page signs in with the new one. */
public class FindPwdPresenter extends AbsBasePresenter<IFindPwdView> {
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

    /**
     * Returns the country code followed by the trimmed number, or null after a toast when the
     * trimmed number is empty, so a country code alone never passes. For example, code "+1" and "
     * 5551234 " give "+15551234".
     */
    private String phone() {
        String phone = mView.getCountryCode() + mView.getPhoneNumber().trim();
        if (TextUtils.isEmpty(mView.getPhoneNumber().trim())) {
            ToastManager.getInstance().showToast(mActivity, mActivity.getString(R.string.qihoo_accounts_valid_phone_empty));
            return null;
        }
        return phone;
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                KeyboardUtil.hideSoftInput(mActivity);
                String phone = phone();
                if (phone != null) {
                    mCodeSender.send("CommonAccount.sendSmsCode", "2", phone, null, null, new Runnable() {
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
                // The phone is checked before the password is read, and reset runs only with a
                // non-null phone; PasswordResetter then checks the code and the password.
                final String phone = phone();
                final String password = mView.getNewPassword();
                if (phone != null) {
                    // false makes PasswordResetter use FindPwd.byMobile. On success, the full
                    // number with its country code becomes the auto-login account.
                    mResetter.reset(false, phone, mView.getSmsCode(), password, new Runnable() {
                        @Override
                        public void run() {
                            Bundle login = new Bundle(mArgs);
                            login.putAll(QihooAccountLoginPresenter.generateAutoLoginBundle(phone, password));
                            showView("qihoo_account_login_view", login, true);
                        }
                    });
                }
            }
        });
        mView.setOtherWaysAction(new UserActionCallback() {
            @Override
            public void call() {
                // This uses the two-argument showView, unlike the reset path's finishCurrent true,
                // and passes the same options on unchanged.
                showView("qihoo_account_find_pwd_other", mArgs);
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
