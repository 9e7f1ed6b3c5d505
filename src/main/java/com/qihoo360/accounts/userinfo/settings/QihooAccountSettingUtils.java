/*
 * Gives static entry points to the account settings screens. Each to* method forwards its
 * arguments to a settings activity's launch method, or builds an Intent for the account web view.
 * The screen is started for a result, so the outcome comes back to the calling activity's
 * onActivityResult under the requestCode the caller gave. getDefaultSettingsList builds the
 * default grouped item ids, in the shape SettingListHelper.parseItems reads. The web pages get
 * their URL from a shared base plus a page name and the qid, while Q and T travel in the arguments
 * bundle.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.AccountActivity;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetAreaActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetAuthManagerActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetAvatarActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetBirthdayActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetNicknameActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetSexActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetSignatureActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetUsernameActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSettingsActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooSetAccountManagerActivity;
import com.qihoo360.accounts.userinfo.settings.model.BindAuthModel;

import java.util.ArrayList;
import java.util.Arrays;

/** Opens the account settings screens for a result; each screen's result extras are named in it. */
public class QihooAccountSettingUtils {
    /** The account web pages of the sign-in server. */
    private static final String H5 = "https://api.accounts.example/h5/";

    /**
     * The settings page's default rows (see SettingListHelper): the profile, the login e-mail and
     * the third-party accounts, the password and the account manager, and sign out. Accounts added
     * in the account manager sign in by account and password.
     */
    public static Bundle getDefaultSettingsList() {
        // Each inner list becomes one group of rows. The ids follow the numbering in
        // SettingListHelper: 1-7 are profile fields, 10-13 are the login e-mail and the three
        // third-party accounts, 14 and 18 are password and account manager, and 19 is sign out.
        ArrayList<ArrayList<Integer>> groups = new ArrayList<>();
        groups.add(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7)));
        groups.add(new ArrayList<>(Arrays.asList(10, 11, 12, 13)));
        groups.add(new ArrayList<>(Arrays.asList(14, 18)));
        groups.add(new ArrayList<>(Arrays.asList(19)));
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so the nested lists can be stored under one key and cast back
        // to ArrayList when read.
        bundle.putSerializable("qihoo_accounts_setting_list_items", groups);
        // Under this key, the account manager value is set to "default_360".
        bundle.putString("qihoo_account_setting_account_manager_login_type", "default_360");
        return bundle;
    }

    /**
     * params is passed to the settings activity unchanged. getDefaultSettingsList gives a
     * ready-made one.
     */
    public static void toQihooAccountSettingPage(Activity activity, QihooAccount account, Bundle params, int requestCode) {
        QihooAccountSettingsActivity.launch(activity, account, params, requestCode);
    }

    public static void toSetAvatar(Activity activity, String q, String t, int requestCode) {
        QihooAccountSetAvatarActivity.launch(activity, q, t, requestCode);
    }

    public static void toSetNickname(Activity activity, String q, String t, String nickname, int requestCode) {
        QihooAccountSetNicknameActivity.launch(activity, q, t, nickname, requestCode);
    }

    public static void toSetUsername(Activity activity, String q, String t, String username, int requestCode) {
        QihooAccountSetUsernameActivity.launch(activity, q, t, username, requestCode);
    }

    public static void toSetSex(Activity activity, String qid, String q, String t, int sex, int requestCode) {
        QihooAccountSetSexActivity.launch(activity, qid, q, t, sex, requestCode);
    }

    public static void toSetBirthday(Activity activity, String qid, String q, String t, String birthday, int requestCode) {
        QihooAccountSetBirthdayActivity.launch(activity, qid, q, t, birthday, requestCode);
    }

    public static void toSetArea(Activity activity, String qid, String q, String t, int province, int city, int requestCode) {
        QihooAccountSetAreaActivity.launch(activity, qid, q, t, province, city, requestCode);
    }

    public static void toSetSignature(Activity activity, String qid, String q, String t, String signature, int requestCode) {
        QihooAccountSetSignatureActivity.launch(activity, qid, q, t, signature, requestCode);
    }

    /**
     * platform and the list of bound accounts go to the authorization manager screen as given.
     * This method neither filters nor copies them.
     */
    public static void toBindAuthManagerPage(Activity activity, String platform, ArrayList<BindAuthModel> list, String q, String t, int requestCode) {
        QihooAccountSetAuthManagerActivity.launch(activity, platform, list, q, t, requestCode);
    }

    public static void toAccountManagerPage(Activity activity, Bundle bundle, QihooAccount account, int requestCode) {
        // Copies the caller's bundle before adding the account, so the caller's own Bundle gets no
        // new key.
        Bundle args = new Bundle(bundle);
        args.putParcelable("qihoo_accounts_qihoo_account", account);
        QihooSetAccountManagerActivity.launch(activity, args, requestCode);
    }

    /**
     * Each web-page method differs only in the page name appended to the base URL. The title is
     * shown by the web view page.
     */
    public static void toModifyPasswordWebPage(Activity activity, String title, String qid, String q, String t, int requestCode) {
        toWebPage(activity, title, "modifyPwd", qid, q, t, requestCode);
    }

    public static void toLoginRecordsWebPage(Activity activity, String title, String qid, String q, String t, int requestCode) {
        toWebPage(activity, title, "loginRecords", qid, q, t, requestCode);
    }

    public static void toSecurityCheckWebPage(Activity activity, String title, String qid, String q, String t, int requestCode) {
        toWebPage(activity, title, "securityCheck", qid, q, t, requestCode);
    }

    public static void toCloseAccountWebPage(Activity activity, String title, String qid, String q, String t, int requestCode) {
        toWebPage(activity, title, "closeAccount", qid, q, t, requestCode);
    }

    /** The account pages' web view page ("qihoo_account_web_view"), signed in by Q and T. */
    private static void toWebPage(Activity activity, String title, String page, String qid, String q, String t, int requestCode) {
        // appendQueryParameter encodes the qid. For example, page "loginRecords" with qid "123"
        // gives the base URL followed by "loginRecords?qid=123".
        String url = Uri.parse(H5 + page).buildUpon().appendQueryParameter("qid", qid).build().toString();
        Bundle args = WebViewPageHelper.generateBundle(title, url);
        // Q and T go into the arguments, not into the URL.
        args.putString("qihoo_account_q", q);
        args.putString("qihoo_account_t", t);
        // KEY_FIRST_VIEW names the view that AccountActivity opens first, here the web view, and
        // KEY_ARGS carries the bundle built above.
        Intent intent = new Intent(activity, AccountActivity.class).putExtra(AppViewActivity.KEY_FIRST_VIEW, "qihoo_account_web_view")
                .putExtra(AppViewActivity.KEY_ARGS, args);
        // The result returns to the given activity under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
