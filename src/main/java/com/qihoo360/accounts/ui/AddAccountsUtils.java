package com.qihoo360.accounts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.tools.ToastManager;

/** Opens the account pages (AccountActivity) for a result, each at its first page. */
public class AddAccountsUtils {

    /** Sign in; the listener hears of the account, then the pages close with RESULT_OK. */
    public static void startAccountLogin(Activity activity, Bundle params, IAccountListener listener, int requestCode) {
        start(activity, "qihoo_account_login_view", withListener(params, listener), requestCode);
    }

    /** Find a forgotten password (the ways to choose from first), then sign in as startAccountLogin. */
    public static void startFindPassword(Activity activity, Bundle params, IAccountListener listener, int requestCode) {
        start(activity, "qihoo_account_find_password_enter_view", withListener(params, listener), requestCode);
    }

    /** Register by e-mail, then sign in as startAccountLogin. */
    public static void startEmailRegister(Activity activity, Bundle params, IAccountListener listener, int requestCode) {
        start(activity, "qihoo_account_email_register", withListener(params, listener), requestCode);
    }

    private static Bundle withListener(Bundle params, IAccountListener listener) {
        Bundle args = params == null ? new Bundle() : new Bundle(params);
        args.putSerializable(AppViewActivity.KEY_LISTENER, listener);
        return args;
    }

    /** Change the login e-mail (a code to the current one first); the result carries the new address. */
    public static void startModifyEmail(Activity activity, Bundle params, int requestCode, String qid, String q, String t, String email) {
        Bundle args = signedIn(params, qid, q, t);
        args.putString("qihoo_account_verify_email", email);
        start(activity, "qihoo_account_modify_email", args, requestCode);
    }

    public static void startBindEmail(Activity activity, Bundle params, int requestCode, String qid, String q, String t) {
        start(activity, "qihoo_account_bind_email", signedIn(params, qid, q, t), requestCode);
    }

    /** Change the password by a code mailed to the account's e-mail. */
    public static void startModifyPasswordEmail(Activity activity, Bundle params, int requestCode, String qid, String q, String t, String email) {
        Bundle args = signedIn(params, qid, q, t);
        args.putString("qihoo_account_verify_email", email);
        start(activity, "qihoo_account_find_pwd_other", args, requestCode);
    }

    /** Change the password: by SMS code when the account has a phone, else by e-mail code. */
    public static void startModifyPassword(Activity activity, Bundle params, int requestCode, String qid, String q, String t, String mobile, String email) {
        if (TextUtils.isEmpty(mobile)) {
            startModifyPasswordEmail(activity, params, requestCode, qid, q, t, email);
            return;
        }
        Bundle args = signedIn(params, qid, q, t);
        args.putString("default_phone_number", mobile);
        start(activity, "qihoo_account_modify_pwd", args, requestCode);
    }

    /** Bind a phone number by an SMS code; the result (2834) carries the account as "qihoo_account_user_info". */
    public static void accountBindMobile(Activity activity, Bundle params, int requestCode, String q, String t) {
        start(activity, "qihoo_account_bind_mobile", signedIn(params, null, q, t), requestCode);
    }

    /** Change the bound phone number; as accountBindMobile. */
    public static void changeBindMobile(Activity activity, Bundle params, IAccountListener listener, int requestCode, String q, String t, String mobile) {
        Bundle args = signedIn(params, null, q, t);
        args.putString("default_phone_number", mobile);
        args.putSerializable(AppViewActivity.KEY_LISTENER, listener);
        start(activity, "qihoo_account_bind_mobile", args, requestCode);
    }

    /** Bind a third-party account: third-party sign-in services are not part of this build. */
    public static void authBind(Activity activity, Bundle params, String platform, String q, String t, int requestCode) {
        ToastManager.getInstance().showToast(activity, activity.getString(R.string.qihoo_accounts_auth_unsupported));
    }

    private static Bundle signedIn(Bundle params, String qid, String q, String t) {
        Bundle args = params == null ? new Bundle() : new Bundle(params);
        args.putString("qihoo_account_qid", qid);
        args.putString("qihoo_account_q", q);
        args.putString("qihoo_account_t", t);
        return args;
    }

    private static void start(Activity activity, String firstView, Bundle args, int requestCode) {
        Intent intent = new Intent(activity, AccountActivity.class)
                .putExtra(AppViewActivity.KEY_FIRST_VIEW, firstView)
                .putExtra(AppViewActivity.KEY_ARGS, args);
        activity.startActivityForResult(intent, requestCode);
    }
}
