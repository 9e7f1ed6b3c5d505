/*
 * Screen for editing the account username, filling NameEditActivity's hooks for title, hint and
 * save. launch puts Q, T and the current username in the intent extras, and onCreate reads them
 * and places the username in the input. Save sends the non-empty input with Q and T through
 * SettingModifyUsername, with a loading dialog shown until a callback closes it. Success returns
 * the new Q, T and username to the caller, while an error toasts the server message and leaves the
 * screen open.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyUsername;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;

public class QihooAccountSetUsernameActivity extends NameEditActivity {
    private AccountCustomDialog mLoadingDialog;
    private SettingModifyUsername mModifyUsername;
    private String mQ;
    private String mT;
    private String mUsername;

    /**
     * Unlike the signature screen, no qid is passed; the username key is the same one the result
     * intent uses for the saved value.
     */
    public static void launch(Activity activity, String Q, String T, String username, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetUsernameActivity.class);
        intent.putExtra("qihoo_account_q", Q);
        intent.putExtra("qihoo_account_t", T);
        intent.putExtra("qihoo_account_setting_username", username);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModifyUsername = new SettingModifyUsername();
        // Extras must be read before setInputText fills the input with mUsername; with no extras
        // the fields stay null.
        initDataFromBundle(getIntent().getExtras());
        setInputText(mUsername);
    }

    private void initDataFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mQ = savedInstanceState.getString("qihoo_account_q");
            mT = savedInstanceState.getString("qihoo_account_t");
            mUsername = savedInstanceState.getString("qihoo_account_setting_username");
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.qihoo_accounts_setting_set_username_title;
    }

    @Override
    protected void onSaveButtonClicked() {
        saveUsername();
    }

    @Override
    protected int getDefaultInputHintResId() {
        return R.string.qihoo_accounts_setting_username_input_default_hint;
    }

    private void saveUsername() {
        // Reads the input at click time; empty or null text gets a toast and no request is made.
        final String username = getInputText();
        if (TextUtils.isEmpty(username)) {
            ToastManager.getInstance().showToast(this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_input_empty));
        } else {
            mModifyUsername.request(this, mQ, mT, username, new SettingModifyUsername.IModifyUsernameListener() {
                @Override
                public void onStart() {
                    mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                            14, mLoadingTimeOutListener);
                }

                @Override
                public void onSuccess(String q, String t) {
                    CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                    Intent intent = new Intent();
                    intent.putExtra("qihoo_accounts_setting_q", q);
                    intent.putExtra("qihoo_accounts_setting_t", t);

                    // Changed only after success, so a failed save leaves the launch value.
                    mUsername = username;
                    intent.putExtra("qihoo_account_setting_username", mUsername);
                    // The edit flag in the result is set to false on every successful save.
                    intent.putExtra("qihoo_account_setting_username_edit", false);

                    exitForSuccess(intent);
                    ToastManager.getInstance().showToast(mActivity,
                            getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));

                }

                @Override
                public void onError(int errno, int eno, String msg, RpcResponseInfo rpcResponseInfo) {
                    // The loading dialog is closed before the server's msg is toasted, and the
                    // screen stays open for another try.
                    CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                    ToastManager.getInstance().showToast(mActivity, msg);
                }
            });
        }
    }

    /**
     * On timeout the dialog is only dismissed; the request is left alone.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        // Hands over the dialog from the last request, which is null if save was never pressed.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }
}
