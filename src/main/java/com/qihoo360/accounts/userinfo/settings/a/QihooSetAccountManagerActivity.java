/*
 * Shows the accounts stored in one group of AccountManageHelper as a swipe list. From it the user
 * can add an account by logging in, make another account current (front) after its tokens refresh,
 * or log out or unbind one. onCreate reads the caller's bundle, then initViews builds the list,
 * gets the helper and calls initAdapterData, which fills mAccountList for the group holding the
 * passed-in account. The add, delete and switch paths keep mAccountList and the helper's stored
 * group in step, and each then redraws the adapter. mHasOperation decides whether leaving returns
 * RESULT_OK with the front account or RESULT_CANCELED.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.LogoutManager;
import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.ui.tools.LoginPageActivityTools;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.model.AccountModel;
import com.qihoo360.accounts.userinfo.settings.tools.AccountManageHelper;
import com.qihoo360.accounts.userinfo.settings.tools.LocalBroadcastHelper;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.adapters.BaseSwipeAdapter;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

import java.util.ArrayList;

public class QihooSetAccountManagerActivity extends BaseSettingActivity {

    /**
     * Request code for the login page; onActivityResult handles only results that arrive with this
     * code.
     */
    private static final int REQUEST_CODE_LOGIN = 0xF1;
    /**
     * Result sent back when the last listed account is logged out and the list becomes empty.
     */
    public static final int RESULT_CODE_NO_ACCOUNT = 10;

    private Bundle mBundle;
    private QihooAccount mFrontAccount;

    private AccountListAdapter mAdapter;
    private View mFooterView;
    private TextView mFooterTipsView;
    private ArrayList<AccountModel> mAccountList;
    /**
     * Index of the stored group shown here. It is -1 until initAdapterData looks it up, and
     * addFrontAccountInternal moves it when an account lands in another group.
     */
    private int mCurGroupIndex = -1;
    /**
     * Set after a successful login add, logout or switch; back then returns RESULT_OK with the
     * front account instead of RESULT_CANCELED.
     */
    private boolean mHasOperation = false;

    private AccountManageHelper mAccountManageHelper;

    private ListView mListView;

    SettingTitleBar mTitleBar;

    private AccountCustomDialog mLoadingDialog;
    private String mLoginType;

    /**
     * Shared by every loading dialog shown here: when a dialog times out it is only dismissed,
     * with no further action.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_list_manager);
        initDataFromBundle(getIntent().getExtras());
        initViews();
    }

    /**
     * Opens this screen for a result; the bundle becomes the extras that initDataFromBundle reads
     * and that are later forwarded to the login page.
     */
    public static void launch(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, QihooSetAccountManagerActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * With no extras, mBundle, mFrontAccount and mLoginType stay null, so startQihooAccountLogin
     * later does nothing.
     */
    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            mBundle = bundle;
            mFrontAccount = bundle.getParcelable("qihoo_accounts_qihoo_account");
            mLoginType = bundle.getString("qihoo_account_setting_account_manager_login_type");
        }
    }

    /**
     * 初始化视图部分
     */
    private void initViews() {
        initTitleBar();

        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.setting_account_list_footer_view,null);
        mFooterTipsView = (TextView) mFooterView.findViewById(R.id.show_max_add_account);

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.addFooterView(mFooterView);

        mAdapter = new AccountListAdapter();
        mListView.setAdapter(mAdapter);

        mAccountManageHelper = AccountManageHelper.getInstance(getApplicationContext());
        initAdapterData();

        setAddAccountTips();
    }

    private void initTitleBar() {
        mTitleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        mTitleBar.updateTitle(R.string.qihoo_accounts_setting_account_manager);
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title back follows the same rule as the system back key: RESULT_OK with the
                // front account after any change, otherwise cancel.
                if (mHasOperation) {
                    backSuccess();
                } else {
                    exitForBack(RESULT_CANCELED, null);
                }
            }
        });
        mTitleBar.showPlusBtn();
        mTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startQihooAccountLogin();
            }
        });
    }

    private void initAdapterData() {
        // Looks up the group holding the passed-in account, then loads that group's accounts into
        // mAccountList.
        mCurGroupIndex = mAccountManageHelper.getGroupIndexByQihooAccount(mFrontAccount);
        mAccountList = mAccountManageHelper.getAccountList(mCurGroupIndex);
        // An unknown or empty group is replaced by a fresh list that holds just the passed-in
        // account.
        if (mAccountList == null || mAccountList.size() == 0) {
            if (mAccountList == null) {
                mAccountList = new ArrayList<>();
            }
            addFrontAccountFirstTime(mFrontAccount);
        } else {
            // 将与传入账号相同的缓存项设为当前账号
            for (AccountModel am : mAccountList) {
                // Only entries equal to the passed-in account that are not already front are
                // changed, so reopening with the same account leaves the stored front untouched.
                if (am.mAccount.equals(mFrontAccount) && !mAccountManageHelper.isFrontAccount(am)) {
                    mAccountManageHelper.setFrontAccount(am);
                }
            }
        }
    }

    /**
     * 第一次打开用
     */
    private void addFrontAccountFirstTime(QihooAccount account) {
        // When no group is free, group 0 is cleared to make room before a free index is asked for.
        if (mAccountManageHelper.isGroupFull()) {
            mAccountManageHelper.clearGroupByIndex(0);
        }
        addFrontAccountInternal(mAccountManageHelper.getFreeGroupIndex(), account);
    }

    /**
     * 登录后用
     */
    private void addFrontAccountByLogin(QihooAccount account) {
        // -1 when the logged-in account is in no group.
        int index = mAccountManageHelper.getGroupIndexByQihooAccount(account);
        if (index == mCurGroupIndex) { // 账号在当前分组里存在，替换数据即可
            AccountModel am = mAccountManageHelper.getAccountModelByQihooAccount(index, account);
            // Keeps the stored key and group of the old entry but swaps in the fresh account data
            // from the login result.
            am.mAccount = account;
            mAccountManageHelper.replaceAccount(am.mAccountKey, am);
            mAccountManageHelper.setFrontAccount(am);
        } else {
            if (index != -1) { // 账号在别的分组里存在，需清除
                mAccountManageHelper.clearGroupByIndex(index);
            }
            // The account always joins the group being shown, never its old group.
            addFrontAccountInternal(mCurGroupIndex, account);
        }
    }

    private void addFrontAccountInternal(int groupIndex, QihooAccount account) {
        // Adds only when the group still has a free key; otherwise nothing is stored or listed and
        // mCurGroupIndex is kept.
        String key = mAccountManageHelper.getFreeAccountKey(groupIndex);
        if (!TextUtils.isEmpty(key)) {
            AccountModel model = new AccountModel(account, groupIndex, key);
            mAccountManageHelper.addAccount(model);
            mAccountList.add(model);
            mCurGroupIndex = groupIndex;
        }
    }

    private void setAddAccountTips() {
        int count = mAccountManageHelper.getRemainAddCount(mCurGroupIndex);
        String first = getStringByResourceUtils(R.string.qihoo_accounts_setting_max_add_account_first);
        String end = getStringByResourceUtils(R.string.qihoo_accounts_setting_max_add_account_end);
        // Joins the two resource strings around the count; for example, a remaining count of 2
        // gives first + "2" + end.
        String remain = first + count + end;
        mFooterTipsView.setText(remain);
        // With no slots left, the plus button is hidden so no further login can be started from
        // the title.
        if (count == 0) {
            mTitleBar.hideRightBtn();
        } else {
            mTitleBar.showPlusBtn();
        }
    }

    /**
     * 页面跳转模块，启动登录
     */
    private void startQihooAccountLogin() {
        // Swiped-open rows are closed before leaving for the login page.
        mAdapter.closeAllItems();
        Bundle bundle = mBundle;
        if (bundle != null) {
            boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page");
            // The login class depends on the forwarded full-page flag.
            Class loginClass = LoginPageActivityTools.getLoginPageActivityWithoutSso(isFullPage);
            Intent intent = new Intent(this, loginClass);
            intent.putExtras(mBundle);
            // The caller's extras are passed on, with the first page picked from mLoginType and
            // the back button forced on.
            intent.putExtra("qihoo_account_first_page", getLoginFirstPage(mLoginType));
            intent.putExtra("qihoo_account_force_show_back", true);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    /**
     * 接口逻辑和页面逻辑模块，退出登录
     */
    private void logoutQihooAccount(final AccountModel accountModel) {
        if (accountModel == null) {
            return;
        }
        LogoutManager.ILogoutListener listener = new LogoutManager.ILogoutListener() {

            @Override
            public void onSuccess() {
                // Changes to the list, the footer and the dialog are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHasOperation = true;
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        // Removes the entry from the list and from storage; this may exit the
                        // screen if it was the last one.
                        adapterDelAccount(accountModel);
                        setAddAccountTips();

                        ToastManager.getInstance().showToast(mActivity,
                                getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_unbind_success));
                    }
                });
            }

            @Override
            public void onStart() {
                // Picks 15 when more than one row is listed and 12 for the last one, matching the
                // unbind or logout label chosen in fillValues.
                int workType = mAdapter.getCount() > 1 ? 15 : 12;
                mLoadingDialog = LoadingDialogManager.getInstance().
                        showDoingDialog(mActivity, workType, mLoadingTimeOutListener);
            }

            @Override
            public void onError(int code, int subCode, String message, RpcResponseInfo response) {
                // On failure the entry stays listed and the server message is shown.
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, message);
            }

            @Override
            public boolean isForceLogout() {
                return false;
            }
        };

        LogoutManager logoutManager = new LogoutManager();
        logoutManager.logout(mActivity, accountModel.mAccount, listener);
    }

    /**
     * Maps mLoginType to a login page key; null or unknown types fall back to the SMS phone page.
     * For example, "PhonePwd" gives the phone-password page and "default_360" gives the account
     * login page.
     */
    private String getLoginFirstPage(String loginType) {
        String loginFirstPage = "qihoo_account_sms_phone_login_view";
        if ("SMS".equals(loginType)) {
            loginFirstPage = "qihoo_account_sms_phone_login_view";
        } else if ("default_360".equals(loginType)) {
            loginFirstPage = "qihoo_account_login_view";
        } else if ("PhonePwd".equals(loginType)) {
            loginFirstPage = "qihoo_account_phone_pwd_login_view";
        }
        return loginFirstPage;
    }

    /**
     * 页面控制模块
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 全屏以及窄屏登录的返回结果
        switch (requestCode) {
            case REQUEST_CODE_LOGIN: {
                // Only a successful login that returned data adds an account; cancelled or empty
                // results change nothing.
                if (resultCode == RESULT_OK && data != null) {
                    mHasOperation = true;
                    // The logged-in account is read from the "data" extra.
                    adapterAddAccount((QihooAccount) data.getParcelableExtra("data"));
                    setAddAccountTips();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mHasOperation) {
            backSuccess();
        } else {
            super.onBackPressed();
        }
    }

    private void backSuccess() {
        Intent intent = new Intent();
        // Returns the current group's front account under "data"; when the helper has none,
        // RESULT_OK is still sent with an empty intent.
        AccountModel accountModel = mAccountManageHelper.getFrontAccount(mCurGroupIndex);
        if (accountModel != null) {
            intent.putExtra("data", accountModel.mAccount);
        }
        exitForBack(RESULT_OK, intent);
    }

    @Override
    protected void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        // Groups left with fewer than two accounts are not kept in storage once the screen closes.
        clearLessTwoStorage();
        super.onDestroy();
    }

    private void clearLessTwoStorage() {
        int count = mAccountManageHelper.getAccountList(mCurGroupIndex).size();
        // For example, a group holding one account has a count of 1, so the whole group is
        // cleared; groups with two or more accounts are kept.
        if (count < 2) {
            mAccountManageHelper.clearGroupByIndex(mCurGroupIndex);
        }
    }

    /**
     * Rows are backed directly by mAccountList; each row is a SwipeLayout whose swipe reveals a
     * delete area.
     */
    private class AccountListAdapter extends BaseSwipeAdapter {

        @Override
        public int getSwipeLayoutResourceId(int i) {
            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.setting_account_list_item, null);
            return v;
        }

        @Override
        public void fillValues(final int position, final View convertView) {
            ImageView headPicIv = (ImageView) convertView.findViewById(R.id.user_avatar);
            TextView userNameTv = (TextView) convertView.findViewById(R.id.select_item_username);
            View checkedIv = convertView.findViewById(R.id.select_item_bt);
            View deleteLayout = convertView.findViewById(R.id.swipe_delete);
            TextView deleteTv = (TextView) convertView.findViewById(R.id.swipe_del_tv);

            // Position indexes mAccountList directly, so the list must be changed before
            // notifyDatasetChanged is called.
            final AccountModel accountModel = mAccountList.get(position);
            QihooAccount account = accountModel.mAccount;
            // Shows the nickname, or mQID when the nickname is empty.
            userNameTv.setText(
                    TextUtils.isEmpty(account.getNickName())
                            ? account.mQID
                            : account.getNickName()
            );
            // 加载图片
            String avatarUrl = account.getAvatorUrl();
            // Without an avatar URL the image is cleared; otherwise a 50x50 circular image is
            // loaded with memory caching.
            if (TextUtils.isEmpty(avatarUrl)) {
                headPicIv.setImageDrawable(null);
            } else {
                new QucImageLoader.Builder(mActivity).setUrl(avatarUrl)
                        .setReqWidth(50).setReqHeight(50)
                        .toCircleImage(true).hasMemeoryCache(true)
                        .setImageView(headPicIv).create().loadImage();
            }

            // The front account gets a visible check mark and the focus color; other rows keep the
            // mark's space with INVISIBLE and use the normal color.
            if (mAccountManageHelper.isFrontAccount(accountModel)) {
                checkedIv.setVisibility(View.VISIBLE);
                userNameTv.setTextColor(getColorByResourceUtils(R.color.qihoo_accounts_setting_list_item_focus_color));
            } else {
                checkedIv.setVisibility(View.INVISIBLE);
                userNameTv.setTextColor(getColorByResourceUtils(R.color.qihoo_accounts_settings_item_title_text_color));
            }

            // A single remaining row is labelled logout; when there are more rows, each is
            // labelled unbind.
            if (getCount() == 1) {
                deleteTv.setText(getStringByResourceUtils(R.string.qihoo_accounts_setting_item_logout));
            } else {
                deleteTv.setText(getStringByResourceUtils(R.string.qihoo_accounts_setting_item_unbind));
            }

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the logout and closes the swiped row at once; the row is removed only
                    // when the logout succeeds.
                    logoutQihooAccount(accountModel);
                    ((SwipeLayout) convertView).close();
                }
            });

            convertView.findViewById(R.id.account_info_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(accountModel);
                }
            });
        }

        /**
         * Tapping a non-front account starts a token check before that account becomes front.
         */
        private void onItemClick(AccountModel accountModel) {
            if (mAccountManageHelper.isFrontAccount(accountModel)) {
                return; // 点击的是当前账号，什么也不做
            }
            adapterSwitchFrontAccount(accountModel);
        }

        @Override
        public int getCount() {
            if (mAccountList != null) {
                return mAccountList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null instead of throwing.
            if (mAccountList != null && position < mAccountList.size()) {
                return mAccountList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private void adapterAddAccount(QihooAccount account) {
        // Stores the logged-in account, broadcasts it locally and redraws the list.
        addFrontAccountByLogin(account);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(account);
        mAdapter.notifyDatasetChanged();
    }

    private void adapterDelAccount(final AccountModel accountModel) {
        // Removes the entry from the in-memory list first, so the empty check and the choice of
        // the next front account see only the remaining rows.
        mAccountList.remove(accountModel);
        if (mAccountList.isEmpty()) {
            // Nothing is left: the screen exits with RESULT_CODE_NO_ACCOUNT before delAccount is
            // called.
            exitForBack(RESULT_CODE_NO_ACCOUNT, null);
            return;
        }

        if (mAccountManageHelper.isFrontAccount(accountModel)) {
            mAccountManageHelper.delAccount(accountModel);
            // The first remaining account becomes the front one (not the one signed out).
            QihooAccount next = mAccountList.get(0).mAccount;
            // For example, with front A and one other account B, deleting A leaves a count of 1.
            // The group is cleared, the list is emptied, and B is added again as a first-time
            // account, possibly in another free group.
            if (mAccountManageHelper.getAccountCount(mCurGroupIndex) < 2) {
                // 剩余账号少于两个，清除该分组的缓存信息
                mAccountManageHelper.clearGroupByIndex(mCurGroupIndex);
                mAccountList.clear();
                addFrontAccountFirstTime(next);
            } else {
                mAccountManageHelper.setFrontAccount(mAccountList.get(0));
            }
        } else {
            // Deleting a non-front account leaves the front account as it is.
            mAccountManageHelper.delAccount(accountModel);
        }
        mAdapter.notifyDatasetChanged();
    }

    private void adapterSwitchFrontAccount(final AccountModel accountModel) {
        if (accountModel != null) {
            checkQihooAccount(accountModel);
        }
    }

    /**
     * 检查360帐号,并填充显示
     */
    private void checkQihooAccount(final AccountModel accountModel) {
        if (null != accountModel) {
            // The loading dialog stays up until one of the refresh callbacks closes it or its
            // timeout dismisses it.
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                    16, mLoadingTimeOutListener);
            final RefreshUser refreshUser = new RefreshUser(mActivity, ClientAuthKey.getInstance(),
                    new IRefreshListener() {
                        @Override
                        public void onRefreshSuccess(UserTokenInfo info) {
                            mHasOperation = true;
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                            // The tapped account becomes front only after its tokens refresh
                            // successfully; the broadcast carries the refreshed account built from
                            // the result.
                            mAccountManageHelper.setFrontAccount(accountModel);
                            mAdapter.notifyDatasetChanged();
                            mAdapter.closeAllItems();
                            LocalBroadcastHelper.getInstance(mActivity).sendBroadcast(info.toQihooAccount());
                        }

                        @Override
                        public void onRefreshError(int code, int subCode, String message) {
                            // On error the front account is unchanged.
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                            ToastManager.getInstance().showToast(mActivity, message);
                        }


                        @Override
                        @Deprecated
                        public void onInvalidQT(String message) {
                            // Empty Body.
                        }

                        // An invalid token sends the user to the login page so the account can be
                        // added again.
                        @Override
                        public void onInvalidQT(int code, int subCode, String message) {
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                            ToastManager.getInstance().showToast(mActivity, message);
                            startQihooAccountLogin(); // 触发登录
                        }
                    });
            // The refresh uses the stored account name together with its Q and T values.
            refreshUser.refresh(accountModel.mAccount.getAccount(),
                    accountModel.mAccount.mQ, accountModel.mAccount.mT);
        }
    }

}
