package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.v.IAccountLoginView;

/**
 * Sign-in by account and password. Opened with an auto-login bundle (generateAutoLoginBundle) it
 * fills in the account and password and, unless _quc_subpage_auto_login is false, signs in at once;
 * otherwise it shows the account signed in last.
 */
public class QihooAccountLoginPresenter extends BasePasswordLoginPresenter<IAccountLoginView> {
    private static final String KEY_AUTO_LOGIN = "_quc_subpage_auto_login";
    private static final String KEY_ACCOUNT = "_quc_subpage_auto_login_account";
    private static final String KEY_PASSWORD = "_quc_subpage_auto_login_pwd";

    private boolean mAutoLogin;

    public static Bundle generateAutoLoginBundle(String account, String password) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_AUTO_LOGIN, true);
        bundle.putString(KEY_ACCOUNT, account);
        bundle.putString(KEY_PASSWORD, password);
        return bundle;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        String account = args.getString(KEY_ACCOUNT);
        if (account != null) {
            mView.setAccount(account);
            mView.setPassword(args.getString(KEY_PASSWORD));
            mAutoLogin = args.getBoolean(KEY_AUTO_LOGIN, false);
        } else {
            mView.showLastLoggedAccount(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAutoLogin) {
            mAutoLogin = false;
            doCommandLogin();
        }
    }

    @Override
    protected void dealLoginSuccess(UserTokenInfo token) {
        mView.onLoginSuccess();
        super.dealLoginSuccess(token);
    }
}
