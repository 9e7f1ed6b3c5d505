/*
 * Drives the change-password page for a signed-in account; onCreate reads the account's stored
 * phone, q and t from the options. mobile() picks the stored number when the view reports a bound
 * phone and the typed one otherwise. Both the send and reset buttons go through it, the send
 * carries q and t, and a successful reset closes with RESULT_OK.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IModifyPwdView;

/**
 * Change the signed-in account's password by an SMS code to its phone (default_phone_number, or
 * the phone typed when it has none); the pages then close with RESULT_OK.
 */
public class ModifyPwdPresenter extends AbsBasePresenter<IModifyPwdView> {
    private String mMobile;
    private String mQ;
    private String mT;
    private CodeSender mCodeSender;
    private PasswordResetter mResetter;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mMobile = args.getString("default_phone_number");
        mQ = args.getString("qihoo_account_q");
        mT = args.getString("qihoo_account_t");
        mCodeSender = new CodeSender(mActivity);
        mResetter = new PasswordResetter(mActivity);
        // mView must already be attached here. A bound phone is shown masked, while mMobile keeps
        // the full number for requests.
        if (mView.isBindMobile()) {
            mView.setMobile(MobileMaskUtil.mask(mMobile));
        }
    }

    /**
     * Returns null after a toast when the chosen number is null or empty. A typed number is
     * trimmed; the stored one is used as it is.
     */
    private String mobile() {
        String mobile = mView.isBindMobile() ? mMobile : mView.getCurrentMobile().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastManager.getInstance().showToast(mActivity, mActivity.getString(R.string.qihoo_accounts_valid_phone_empty));
            return null;
        }
        return mobile;
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                KeyboardUtil.hideSoftInput(mActivity);
                String mobile = mobile();
                if (mobile != null) {
                    // Unlike the find-password pages, which pass null, this send carries the
                    // account's q and t.
                    mCodeSender.send("CommonAccount.sendSmsCode", "2", mobile, mQ, mT, new Runnable() {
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
                String mobile = mobile();
                if (mobile != null) {
                    // The new password is read at tap time. PasswordResetter checks the code and
                    // the password, then sends them with the number through FindPwd.byMobile.
                    mResetter.reset(false, mobile, mView.getSmsCode(), mView.getNewPassword(), new Runnable() {
                        @Override
                        public void run() {
                            mActivity.exitForBack(Activity.RESULT_OK, null);
                        }
                    });
                }
            }
        });
        mView.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button goes through backView rather than closing the whole
                // flow with a result.
                mActivity.backView();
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
