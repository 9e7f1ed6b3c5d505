/*
 * Fetches the signed-in account's user info each time the page resumes, so returning from the
 * modify page shows fresh data. The account is built from qid, q and t in the options, and the
 * reply's info object fills the login and secure e-mail rows.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.SettingUserInfoManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.ISecWaysView;

import org.json.JSONObject;

/**
 * Lists the signed-in account's security ways (its login and secure e-mail) from its user info;
 * a tap on the login e-mail opens the page that changes it.
 */
public class SecWaysPresenter extends AbsBasePresenter<ISecWaysView> {
    private Bundle mArgs;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mArgs = args;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only qid, q and t are known here; the other QihooAccount fields are null.
        QihooAccount account = new QihooAccount(null, mArgs.getString("qihoo_account_qid"),
                mArgs.getString("qihoo_account_q"), mArgs.getString("qihoo_account_t"), null, null, null);
        new SettingUserInfoManager().getUserInfo(mActivity, account, 1, new SettingUserInfoManager.IGetUserInfoListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject json) {
                JSONObject info = json.optJSONObject("info");
                final String loginEmail = info.optString("loginemail");
                mView.showLoginEmailView(loginEmail, new UserActionCallback() {
                    @Override
                    public void call() {
                        // The options are copied, not changed, and the current login e-mail is
                        // added under qihoo_account_verify_email for the modify page.
                        Bundle args = new Bundle(mArgs);
                        args.putString("qihoo_account_verify_email", loginEmail);
                        showView("qihoo_account_modify_email", args);
                    }
                });
                // The secure e-mail row gets a null callback.
                mView.showSecEmailView(info.optString("secemail"), null);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                // The raw error message is shown, without passing through ErrorMessageManager as
                // other pages do.
                ToastManager.getInstance().showToast(mActivity, errorMessage);
            }
        });
    }
}
