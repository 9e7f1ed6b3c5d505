/*
 * Shows an account settings screen as a RecyclerView list. The rows are built from item models
 * passed in the launching Intent, each row's click starts an editing screen or web page for a
 * result, and the rows are kept in step with user info fetched from the network. onCreate reads
 * the extras into mSettingItemsList, mItemsModelMap and mUpdateItemsList, builds the adapter
 * groups and then calls getUserInfoFromNet; on success that fills mSettingUserInfo and rewrites
 * row contents through updateUserInfoList. Results come back through onActivityResult, keyed by
 * the REQUEST_CODE constants, and update mFrontAccount, mSettingUserInfo and single rows, often
 * followed by a refetch, an idle-time account-store sync and a local broadcast. mHasOperation
 * records that something changed, so leaving the screen returns RESULT_OK with the updated
 * account, while logout and account closure return a logout flag instead.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.LogoutManager;
import com.qihoo360.accounts.ui.base.settings.SettingUserInfoManager;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.QihooAccountSettingUtils;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.SettingItemButtonHolder;
import com.qihoo360.accounts.userinfo.settings.SettingItemImageHolder;
import com.qihoo360.accounts.userinfo.settings.SettingItemTextHolder;
import com.qihoo360.accounts.userinfo.settings.SettingListHelper;
import com.qihoo360.accounts.userinfo.settings.SettingMenuAdapter;
import com.qihoo360.accounts.userinfo.settings.model.AccountModel;
import com.qihoo360.accounts.userinfo.settings.model.BindAuthModel;
import com.qihoo360.accounts.userinfo.settings.model.QihooAccountSettingUserInfo;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemClickListener;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;
import com.qihoo360.accounts.userinfo.settings.tools.AccountManageHelper;
import com.qihoo360.accounts.userinfo.settings.tools.LocalBroadcastHelper;
import com.qihoo360.accounts.userinfo.settings.tools.ProvinceHelper;
import com.qihoo360.accounts.userinfo.settings.widget.recycler.RecyclerViewHelper;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户设置界面的主体activity
 */
public class QihooAccountSettingsActivity extends BaseSettingActivity {
    private static final String TAG = "QihooAccountSettingsActivity";

    // 从网络获取的用户信息
    private QihooAccountSettingUserInfo mSettingUserInfo;

    /**
     * Holds the rows in named groups "group_0", "group_1" and so on, filled by initAdapterDatas;
     * single rows are redrawn through notifyItemChanged and the whole list through
     * mRecyclerViewHelper.
     */
    private SettingMenuAdapter mMenuAdapter;

    // 登录成功的Account对象
    private QihooAccount mFrontAccount;
    /**
     * The full launch extras, kept so the account-manager row can forward them to the next page
     * with the current mFrontAccount put back in under the account key.
     */
    private Bundle mBundle;

    // 控制将昵称设为Q+ID,默认为true.
    private boolean mIsNicknameShowQid = true;
    // 是否进行了操作,默认false
    private boolean mHasOperation = false;
    // 记录点击上一个item的位置
    private int mClickedItemPosition = -1;

    // 请求码
    private static final int REQUEST_CODE_AVATAR = 161;
    /**
     * Each click handler passes one of these codes to the screen it starts, and onActivityResult
     * routes every result through one switch on them, so they must stay distinct from each other.
     */
    private static final int REQUEST_CODE_USERNAME = 162;
    private static final int REQUEST_CODE_NICKNAME = 163;
    private static final int REQUEST_CODE_SEX = 164;
    private static final int REQUEST_CODE_BIRTHDAY = 165;
    private static final int REQUEST_CODE_AREA = 166;
    private static final int REQUEST_CODE_SIGNATURE = 167;
    private static final int REQUEST_CODE_NATION = 168;
    private static final int REQUEST_CODE_MOBILE = 177;
    private static final int REQUEST_CODE_LOGIN_EMAIL = 178;
    private static final int REQUEST_CODE_WECHAT = 179;
    private static final int REQUEST_CODE_QQ = 180;
    private static final int REQUEST_CODE_SINA = 181;
    private static final int REQUEST_CODE_ACCOUNT_MANAGER = 182;
    private static final int REQUEST_CODE_MODIFY_PASSWORD = 193;
    private static final int REQUEST_CODE_LOGIN_RECORDS = 194;
    private static final int REQUEST_CODE_SECURITY_CHECK = 195;
    private static final int REQUEST_CODE_CLOSE_ACCOUNT = 196;
    private static final int REQUEST_CODE_CHANGE_BIND_MOBILE = 197;
    private static final int REQUEST_CODE_MODIFY_EMAIL = 198;
    private static final int REQUEST_CODE_BIND_EMAIL = 199;

    /**
     * Kept as fields, unlike the other listeners, because updateUserInfoList hands them the
     * bound-account lists that arrive from the network; each is created in initAdapterDatas only
     * when item id 11, 12 or 13 is present in the list.
     */
    private BindAuthClickListener mWeChatClickListener;
    private BindAuthClickListener mQQClickListener;
    private BindAuthClickListener mSinaClickListener;

    /**
     * Item models keyed by the same numbers used as item ids in the switches below, for example 2
     * for username, 4 for sex and 18 for account manager; onActivityResult and the refresh methods
     * use it to reach one specific row.
     */
    private HashMap<Integer, SettingItemModel> mItemsModelMap;
    /**
     * The items whose content updateUserInfoList rewrites after every fetch; only ids handled in
     * that method's switch actually change.
     */
    private ArrayList<SettingItemModel> mUpdateItemsList;
    /**
     * Outer list index becomes the adapter group name, so items in the same inner list are shown
     * together as one group.
     */
    private ArrayList<ArrayList<SettingItemModel>> mSettingItemsList;

    /**
     * Must exist before initDataFromBundle runs, since that method parses the extras through it
     * and then reads the map and the update list from it.
     */
    private SettingListHelper mSettingListHelper;
    /**
     * Wraps the RecyclerView and adapter; its notifyDataSetChanged is used whenever many rows
     * change at once.
     */
    private RecyclerViewHelper mRecyclerViewHelper;
    /**
     * Replaced by a new instance on every call to getUserInfoFromNet.
     */
    private SettingUserInfoManager mSettingUserInfoManager;
    /**
     * Sends mFrontAccount as a local broadcast after token or account changes in onActivityResult
     * and after a successful token refresh.
     */
    private LocalBroadcastHelper mLocalHelper;

    /**
     * The loading dialog currently shown; each fetch or logout start overwrites it, and it is
     * closed in their callbacks or in onDestroy.
     */
    private AccountCustomDialog mLoadingDialog;

    /**
     * Starts this screen for a result. The account goes under the key initDataFromBundle reads,
     * and the bundle's entries are merged in afterwards, so a bundle entry with that same key
     * would replace the account; rows come from the list the bundle carries under
     * qihoo_accounts_setting_list_items.
     */
    public static void launch(Activity activity, QihooAccount account, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSettingsActivity.class);
        intent.putExtra("qihoo_accounts_qihoo_account", account);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings_main);

        // Order matters: initDataFromBundle needs mSettingListHelper, and initAdapter needs the
        // map and lists that initDataFromBundle fills.
        initTitleBar();
        mSettingListHelper = new SettingListHelper();
        mLocalHelper = LocalBroadcastHelper.getInstance(this);

        initDataFromBundle(getIntent().getExtras());
        initAdapter();

        // 提前获取省市数据
        ProvinceHelper.getInstance(getApplicationContext()).initAreaData("", false);
        // 重新获取一次用户信息
        getUserInfoFromNet();
    }

    /**
     * 设置title
     */
    private void initTitleBar() {
        SettingTitleBar titleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        titleBar.updateTitle(R.string.qihoo_accounts_setting_title);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed: after any change the screen returns RESULT_OK with
                // the account, otherwise RESULT_CANCELED with no data.
                if (mHasOperation) {
                    onOperationResult();
                } else {
                    exitForBack(Activity.RESULT_CANCELED, null);
                }
            }
        });
    }

    /**
     * 从Extra中得到用户信息
     *
     * @param extra
     */
    private void initDataFromBundle(Bundle extra) {
        // With no extras every field stays null, including the lists, so initAdapterDatas returns
        // early and no rows are shown.
        if (null != extra) {
            mBundle = extra;
            mFrontAccount = extra.getParcelable("qihoo_accounts_qihoo_account");

            // The map and update list are read from the helper only after parseItems has run on
            // the extras list.
            mSettingItemsList = mSettingListHelper.parseItems((ArrayList)extra.getSerializable("qihoo_accounts_setting_list_items"));
            // Defaults to true when the extra is absent, matching the field's default;
            // updateNickname uses it to decide whether an empty nickname falls back to mQID.
            mIsNicknameShowQid = extra.getBoolean("qihoo_account_setting_nickname_qid", true);

            mItemsModelMap = mSettingListHelper.getSettingItemsMap();
            mUpdateItemsList = mSettingListHelper.getUpdateItemsList();
        }
    }

    private void initAdapter() {
        // View types 1, 2 and 3 map to the image, text and button row layouts; each addItem call
        // in initAdapterDatas picks one of these three per item.
        mMenuAdapter = new SettingMenuAdapter(this);
        mMenuAdapter.registerViewHolder(1, R.layout.setting_list_item_image, SettingItemImageHolder.class);
        mMenuAdapter.registerViewHolder(2, R.layout.setting_list_item_text, SettingItemTextHolder.class);
        mMenuAdapter.registerViewHolder(3, R.layout.setting_list_item_button, SettingItemButtonHolder.class);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // One column, so rows stack as a plain vertical list.
        mRecyclerViewHelper = new RecyclerViewHelper.Builder()
                .setRecyclerView(recyclerView)
                .setAdapter(mMenuAdapter)
                .setColumnsNum(1)
                .build(this);

        initAdapterDatas();
    }

    /**
     * 从mSettingItemsList和mItemsModelMap中获取数据，生成列表。
     */
    private void initAdapterDatas() {
        // Both the id map and the grouped list are required; if either is missing or empty the
        // method returns before touching the adapter.
        if (null == mItemsModelMap || mItemsModelMap.size() == 0 || null == mSettingItemsList || mSettingItemsList.size() == 0) {
            return;
        }

        // Clearing first means a repeated call rebuilds the rows instead of adding duplicates.
        mMenuAdapter.clearAllGroupItems();

        String groupName;
        // Each inner list becomes one group named by its index, for example the third inner list
        // goes into "group_2".
        for (int i = 0; i < mSettingItemsList.size(); i++) {
            groupName = "group_" + i;
            for (SettingItemModel item : mSettingItemsList.get(i)) {
                // The item id selects both the click handler and the view type; an id outside 1 to
                // 19 matches no case, so that item is never added to the adapter.
                switch (item.getId()) {
                    case 1:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                // Remembering the row lets notifyDataChangedByPosition redraw only
                                // this row when the result comes back.
                                mClickedItemPosition = position;
                                // mFrontAccount is read when the click happens, not when the
                                // listener is built, so the handler always uses the account as
                                // replaced by any earlier result.
                                QihooAccountSettingUtils.toSetAvatar(mActivity, mFrontAccount.mQ, mFrontAccount.mT, REQUEST_CODE_AVATAR);
                            }
                        });
                        // The avatar row uses view type 1, the image layout.
                        mMenuAdapter.addItem(groupName, 1, item);
                        break;
                    case 2:
                        // The listener captures the username content known at build time;
                        // updateUsername later swaps in a new listener carrying the fetched
                        // username.
                        item.setOnClickListener(new UsernameClickListener(item.getContent()));
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 3:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                mClickedItemPosition = position;
                                // item is the loop variable captured by the anonymous class, so
                                // its content at click time is sent as the current nickname.
                                QihooAccountSettingUtils.toSetNickname(mActivity, mFrontAccount.mQ, mFrontAccount.mT, item.getContent(), REQUEST_CODE_NICKNAME);
                            }
                        });
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 4:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                mClickedItemPosition = position;
                                // Before the first fetch completes 0 is sent as the current sex;
                                // updateSex shows any value other than 1 or 2 as blank.
                                int sex = (mSettingUserInfo == null) ? 0 : mSettingUserInfo.mSex;
                                QihooAccountSettingUtils.toSetSex(mActivity, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, sex, REQUEST_CODE_SEX);
                            }
                        });
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 5:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                mClickedItemPosition = position;
                                // An empty string stands for the current birthday while user info
                                // has not loaded.
                                String birthday = (mSettingUserInfo == null) ? "" : mSettingUserInfo.mBirthday;
                                QihooAccountSettingUtils.toSetBirthday(mActivity, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, birthday, REQUEST_CODE_BIRTHDAY);
                            }
                        });
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 6:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                mClickedItemPosition = position;
                                // -1 for both province and city means no current area; the area
                                // result in onActivityResult uses the same -1 default when its
                                // extras are missing.
                                int province = -1;
                                int city = -1;

                                if (mSettingUserInfo != null) {
                                    province = mSettingUserInfo.mProvince;
                                    city = mSettingUserInfo.mCity;
                                }
                                QihooAccountSettingUtils.toSetArea(mActivity, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, province, city, REQUEST_CODE_AREA);
                            }
                        });
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 7:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                mClickedItemPosition = position;
                                // Like the other profile fields, the signature falls back to an
                                // empty string before the fetch finishes.
                                String signature = (mSettingUserInfo == null) ? "" : mSettingUserInfo.mSignature;
                                QihooAccountSettingUtils.toSetSignature(mActivity, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, signature, REQUEST_CODE_SIGNATURE);
                            }
                        });
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 8:
                        // Id 8 gets no click listener, so its row only displays content.
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 9:
                        item.setOnClickListener(new MobileClickListener());
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 10:
                        item.setOnClickListener(new LoginEmailClickListener());
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 11:
                        // initAdapterDatas runs in onCreate before any fetch has returned, so each
                        // bound-account list starts as null here; updateUserInfoList later passes
                        // the fetched list through updateList.
                        mWeChatClickListener = new BindAuthClickListener("weixin",
                                (mSettingUserInfo == null) ? null : mSettingUserInfo.mWeChatList, REQUEST_CODE_WECHAT);
                        item.setOnClickListener(mWeChatClickListener);
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 13:
                        mSinaClickListener = new BindAuthClickListener("Sina",
                                (mSettingUserInfo == null) ? null : mSettingUserInfo.mSinaList, REQUEST_CODE_SINA);
                        item.setOnClickListener(mSinaClickListener);
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 12:
                        mQQClickListener = new BindAuthClickListener("qq",
                                (mSettingUserInfo == null) ? null : mSettingUserInfo.mQQList, REQUEST_CODE_QQ);
                        item.setOnClickListener(mQQClickListener);
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 14:
                        // Password modification chooses between a native flow and an H5 page at
                        // click time, depending on whether user info has loaded.
                        item.setOnClickListener(new ModifyPasswordClickListener());
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 15:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                // Login records, security check and close account do not record
                                // the clicked position; their results refetch, update tokens or
                                // exit instead of redrawing one row.
                                String title = getH5Title(R.string.qihoo_accounts_setting_login_records);
                                QihooAccountSettingUtils.toLoginRecordsWebPage(mActivity, title, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, REQUEST_CODE_LOGIN_RECORDS);
                            }
                        });
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 16:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                String title = getH5Title(R.string.qihoo_accounts_setting_security_check);
                                QihooAccountSettingUtils.toSecurityCheckWebPage(mActivity, title, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, REQUEST_CODE_SECURITY_CHECK);
                            }
                        });
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 17:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                String title = getH5Title(R.string.qihoo_accounts_setting_close_account);
                                QihooAccountSettingUtils.toCloseAccountWebPage(mActivity, title, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, REQUEST_CODE_CLOSE_ACCOUNT);
                            }
                        });
                        mMenuAdapter.addItem(groupName, 2, item);
                        break;
                    case 18:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                // The current mFrontAccount is written back into the saved extras
                                // before forwarding, since results may have replaced the account
                                // since launch.
                                mBundle.putParcelable("qihoo_accounts_qihoo_account", mFrontAccount);
                                QihooAccountSettingUtils.toAccountManagerPage(mActivity, mBundle, mFrontAccount, REQUEST_CODE_ACCOUNT_MANAGER);
                            }
                        });
                        // The account-manager row uses view type 1, the same as the avatar row;
                        // updateAccountManager fills its avatar list.
                        mMenuAdapter.addItem(groupName, 1, item);
                        break;
                    case 19:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                logout();
                            }
                        });
                        // Logout is the only item added with view type 3, the button row.
                        mMenuAdapter.addItem(groupName, 3, item);
                        break;
                }
            }
        }
    }

    /**
     * 针对影子账号，需要改造部分H5
     */
    private String getH5Title(int titleId) {
        // Every H5 page opened through this method gets the bind-mobile title for a shadow
        // account; before user info loads, mSettingUserInfo is null and the page's own title is
        // used.
        String title = getStringByResourceUtils(titleId);
        if (mSettingUserInfo != null && mSettingUserInfo.mIsShadow) {
            title = getStringByResourceUtils(R.string.qihoo_accounts_webview_bindmobile);
        }
        return title;
    }

    /**
     * 从网络端获取用户信息
     */
    private void getUserInfoFromNet() {
        // Each call builds a fresh manager and reads mFrontAccount at call time, so callers must
        // replace the account before calling.
        mSettingUserInfoManager = new SettingUserInfoManager();
        mSettingUserInfoManager.getUserInfo(this, mFrontAccount, 1, new SettingUserInfoManager.IGetUserInfoListener() {
            @Override
            public void onStart() {
                // The loading dialog's timeout listener only dismisses it.
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 9, mLoadingTimeOutListener);
            }

            @Override
            public void onSuccess(JSONObject json) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                // Each success replaces the whole cached info object and rewrites the listed rows;
                // results handled later edit fields of this object in place.
                mSettingUserInfo = new QihooAccountSettingUserInfo(json);
                updateUserInfoList(mSettingUserInfo);
            }

            @Override
            public void onError(int errNo, int errSubNo, String errMsg, RpcResponseInfo info) {
                // On failure mSettingUserInfo keeps its previous value, possibly null, which click
                // handlers treat as info not yet loaded.
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }
        });
    }

    /**
     * 更新用户信息。包含用户名、头像、昵称、性别、生日、城市、个性签名、手机号码、登录邮箱等
     *
     * @param settingUserInfo
     */
    private void updateUserInfoList(QihooAccountSettingUserInfo settingUserInfo) {
        // Also called from onLogoutResult after clear(), so the cleared values flow into the rows
        // before the screen exits.
        if (null == settingUserInfo || mUpdateItemsList == null || mUpdateItemsList.isEmpty()) {
            return;
        }
        for (SettingItemModel item : mUpdateItemsList) {
            // Ids without a case here, namely 8, 14 to 17 and 19, keep the content they arrived
            // with in the extras.
            switch (item.getId()) {
                case 1:
                    updateAvatar(item, settingUserInfo.mAvatarUrl);
                    break;
                case 2:
                    updateUsername(item, settingUserInfo.mUsername, settingUserInfo.mEditUsername, settingUserInfo.mIsShadow);
                    break;
                case 3:
                    updateNickname(item, settingUserInfo.mNickname);
                    break;
                case 5:
                    item.setContent(settingUserInfo.mBirthday);
                    break;
                case 4:
                    updateSex(item, settingUserInfo.mSex);
                    break;
                case 6:
                    updateArea(item, settingUserInfo.mAreacd);
                    break;
                case 7:
                    updateSignature(item, settingUserInfo.mSignature);
                    break;
                case 9:
                    updateMobile(item, settingUserInfo.mMobile);
                    break;
                case 10:
                    item.setContent(settingUserInfo.mLoginEmail);
                    break;
                case 11:
                    // The three bound-account listeners receive the new list so that the next
                    // click correctly chooses between starting a binding and opening the
                    // management page.
                    mWeChatClickListener.updateList(settingUserInfo.mWeChatList);
                    updateAuthList(item, settingUserInfo.mWeChatList);
                    break;
                case 12:
                    mQQClickListener.updateList(settingUserInfo.mQQList);
                    updateAuthList(item, settingUserInfo.mQQList);
                    break;
                case 13:
                    mSinaClickListener.updateList(settingUserInfo.mSinaList);
                    updateAuthList(item, settingUserInfo.mSinaList);
                    break;
                case 18:
                    updateAccountManager(item);
                    break;
            }
        }
        // One full redraw after all rows have been rewritten.
        mRecyclerViewHelper.notifyDataSetChanged();
    }

    /**
     * 更新头像
     *
     * @param item
     * @param url
     */
    private void updateAvatar(SettingItemModel item, String url) {
        if (item != null) {
            item.setContent(url);
        }
    }

    /**
     * 更新昵称
     *
     * @param item
     * @param nickname
     */
    private void updateNickname(SettingItemModel item, String nickname) {
        if (item != null) {
            // When the flag is set, a null or empty nickname shows mQID instead; for example a
            // nickname of "" shows the account's mQID, while with the flag off the raw value,
            // possibly empty, is shown.
            if (mIsNicknameShowQid) {
                nickname = TextUtils.isEmpty(nickname) ? mFrontAccount.mQID : nickname;
                item.setContent(nickname);
            } else {
                item.setContent(nickname);
            }
        }
    }

    /**
     * 更新生日
     *
     * @param item
     * @param birthday
     */
    private void updateBirthday(SettingItemModel item, String birthday) {
        if (item != null) {
            item.setContent(birthday);
        }
    }

    /**
     * 更新用户名
     *
     * @param item
     * @param username
     * @param isEdit
     * @param isShadow
     */
    private void updateUsername(SettingItemModel item, String username, boolean isEdit, boolean isShadow) {
        if (item != null) {
            item.setContent(username);
            if (isShadow || !isEdit) {
                // 影子账号或不可编辑时，隐藏箭头且不响应点击
                item.isHideRightArrow(true);
                item.setOnClickListener(null);
            } else {
                item.isHideRightArrow(false);
                // A new listener is created so the editing screen receives the latest username
                // rather than the one captured when the list was built.
                item.setOnClickListener(new UsernameClickListener(username));
            }
        }
    }

    /**
     * 更新性别
     *
     * @param item
     * @param sex
     */
    private void updateSex(SettingItemModel item, int sex) {
        if (item != null) {
            // 1 and 2 map to the two sex strings; anything else, including the 0 default used by
            // the sex result, shows blank.
            if (sex == 1) {
                item.setContent(getStringByResourceUtils(R.string.qihoo_accounts_setting_sex_male));
            } else if (sex == 2) {
                item.setContent(getStringByResourceUtils(R.string.qihoo_accounts_setting_sex_female));
            } else {
                item.setContent("");
            }
        }
    }

    /**
     * 更新地区
     *
     * @param item
     * @param areacd
     */
    private void updateArea(SettingItemModel item, String areacd) {
        if (item != null) {
            item.setContent(areacd);
        }
    }

    /**
     * 更新个性签名
     *
     * @param item
     * @param signature
     */
    private void updateSignature(SettingItemModel item, String signature) {
        if (item != null) {
            item.setContent(signature);
        }
    }

    /**
     * 更新手机号码
     *
     * @param item
     * @param mobile
     */
    private void updateMobile(SettingItemModel item, String mobile) {
        if (item != null) {
            item.setContent(mobile);
        }
    }

    /**
     * 更新授权列表
     *
     * @param item
     * @param list
     */
    private void updateAuthList(SettingItemModel item, ArrayList<BindAuthModel> list) {
        if (item == null) {
            return;
        }
        // No bindings show blank, exactly one shows that binding's user name, and two or more show
        // one generic list string.
        if (list == null || list.isEmpty()) {
            item.setContent("");
            return;
        }
        if (list.size() > 1) {
            item.setContent(getStringByResourceUtils(R.string.qihoo_accounts_setting_item_bind_list));
        } else {
            item.setContent(list.get(0).mBindUsername);
        }
    }

    /**
     * 更新帐号管理，包含内容取决于账号列表信息
     *
     * @param item
     */
    private void updateAccountManager(SettingItemModel item) {
        if (item == null) {
            return;
        }
        // -1 means the current account belongs to no stored group; the row is then left unchanged.
        int index = AccountManageHelper.getInstance(this).getGroupIndexByQihooAccount(mFrontAccount);
        if (index == -1) {
            return;
        }

        ArrayList<String> items = new ArrayList<String>();
        ArrayList<AccountModel> accountItems = AccountManageHelper.getInstance(this).getAccountList(index);
        // Walks the current account's group to keep the stored copy in step and to collect avatar
        // URLs for the row.
        for (int i = 0; i < accountItems.size(); i++) {
            final AccountModel entity = accountItems.get(i);
            // An entry that equals mFrontAccount is given the mFrontAccount object itself and
            // written back through replaceAccount, so the store holds the newest account data.
            if (entity.mAccount.equals(mFrontAccount)) {
                entity.mAccount = mFrontAccount;
                AccountManageHelper.getInstance(this).replaceAccount(entity.mAccountKey, entity);
            }

            // Only indices 0 to 3 add avatars, so a group of six accounts shows four avatars.
            if (i < 4) {
                items.add(entity.mAccount.getAvatorUrl());
            }
        }

        item.setAvatars(items);
    }

    /**
     * 当前正在操作的QihooAccount，需要更新账号管理内对应的账号信息
     */
    private void updateQihooAccountInAccountManager() {
        // Deferred to the current thread's looper idle time, so the store update runs after the
        // work now in progress; returning false removes the handler after it has run once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // 列表中存在帐号管理条目时才更新
                if (mItemsModelMap.containsKey(18)) {
                    int index = AccountManageHelper.getInstance(mActivity).getGroupIndexByQihooAccount(mFrontAccount);
                    if (index != -1) {
                        ArrayList<AccountModel> accountItems = AccountManageHelper.getInstance(mActivity).getAccountList(index);
                        for (AccountModel entity : accountItems) {
                            // Unlike updateAccountManager, this loop skips null entries and stops
                            // at the first match.
                            if (entity != null && entity.mAccount.equals(mFrontAccount)) {
                                entity.mAccount = mFrontAccount;
                                AccountManageHelper.getInstance(mActivity).replaceAccount(entity.mAccountKey, entity);
                                break;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /* 请求信息 */

    /**
     * 登出
     */
    private void logout() {
        new LogoutManager().logout(mActivity, mFrontAccount, new LogoutManager.ILogoutListener() {
            @Override
            public void onStart() {
                // 显示loading窗口
                mLoadingDialog = LoadingDialogManager.getInstance()
                        .showDoingDialog(mActivity, 12, mLoadingTimeOutListener);
            }

            @Override
            public void onSuccess() {
                // Closing the dialog and finishing the screen are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        onLogoutResult();
                    }
                });
            }

            @Override
            public void onError(int errNo, int errSubNo, String errMsg, RpcResponseInfo response) {
                // On failure the dialog closes, the error text is shown, and the screen stays
                // open.
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }

            @Override
            public boolean isForceLogout() {
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case checks the result code its screen uses. Birthday, sex, area and signature only
        // edit the row and the cached info and do not set mHasOperation; most other success paths
        // set it so leaving returns the new account.
        switch (requestCode) {
            case REQUEST_CODE_MOBILE:
                // Result code 2834 brings a whole account under qihoo_account_user_info, while
                // result 1 brings only new Q and T strings applied to the existing account.
                if (resultCode == 2834) {
                    if (data != null) {
                        mHasOperation = true;
                        mFrontAccount = data.getParcelableExtra("qihoo_account_user_info");
                        // The refetch, the idle-time store update and the broadcast all read
                        // mFrontAccount, so it must be replaced before they run.
                        getUserInfoFromNet();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                    }
                } else if (resultCode == 1 && data != null) {
                    mHasOperation = true;
                    mFrontAccount.mQ = data.getStringExtra("Q");
                    mFrontAccount.mT = data.getStringExtra("T");
                    getUserInfoFromNet();
                    updateQihooAccountInAccountManager();
                    mLocalHelper.sendBroadcast(mFrontAccount);
                }
                break;
            case REQUEST_CODE_LOGIN_EMAIL:
                if (resultCode == 1 && data != null) {
                    mHasOperation = true;
                    mFrontAccount.mQ = data.getStringExtra("Q");
                    mFrontAccount.mT = data.getStringExtra("T");
                    getUserInfoFromNet();
                    updateQihooAccountInAccountManager();
                    mLocalHelper.sendBroadcast(mFrontAccount);
                }
                break;
            case REQUEST_CODE_ACCOUNT_MANAGER:
                // Result 10 from the account manager is handled like a logout; RESULT_OK brings an
                // account under "data" that becomes mFrontAccount and is refetched, without a
                // store sync or broadcast.
                if (resultCode == 10) {
                    onLogoutResult();
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    mHasOperation = true;
                    mFrontAccount = data.getParcelableExtra("data");
                    getUserInfoFromNet();
                }
                break;
            case REQUEST_CODE_WECHAT:
            case REQUEST_CODE_QQ:
            case REQUEST_CODE_SINA:
                // Bind results only need a refetch; updateUserInfoList then passes the new lists
                // to the listeners and rows.
                if (resultCode == Activity.RESULT_OK) {
                    getUserInfoFromNet();
                }
                break;
            case REQUEST_CODE_BIND_EMAIL:
            case REQUEST_CODE_MODIFY_EMAIL:
                // Modify and bind email share this path. The new email goes into the cached info
                // at once, and the refetch that follows replaces the whole object once it returns.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mHasOperation = true;
                    mFrontAccount.mQ = data.getStringExtra("qihoo_accounts_setting_q");
                    mFrontAccount.mT = data.getStringExtra("qihoo_accounts_setting_t");
                    String loginEmail = data.getStringExtra("qihoo_account_setting_loginemail");
                    if (mSettingUserInfo != null) {
                        mSettingUserInfo.mLoginEmail = loginEmail;
                    }
                    notifyDataChangedByPosition();
                    updateQihooAccountInAccountManager();
                    mLocalHelper.sendBroadcast(mFrontAccount);
                    getUserInfoFromNet();
                }
                break;
            case REQUEST_CODE_AVATAR:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mHasOperation = true;
                    String q = data.getStringExtra("qihoo_accounts_setting_q");
                    String t = data.getStringExtra("qihoo_accounts_setting_t");
                    // Avatar and nickname results go through a token refresh first; the rows are
                    // updated in refreshAvatar or refreshNickname only after it succeeds.
                    refreshQihooAccount(mFrontAccount, q, t, REQUEST_CODE_AVATAR);
                }
                break;
            case REQUEST_CODE_NICKNAME:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mHasOperation = true;
                    String q = data.getStringExtra("qihoo_accounts_setting_q");
                    String t = data.getStringExtra("qihoo_accounts_setting_t");
                    refreshQihooAccount(mFrontAccount, q, t, REQUEST_CODE_NICKNAME);
                }
                break;
            case REQUEST_CODE_USERNAME:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mHasOperation = true;
                    mFrontAccount.mQ = data.getStringExtra("qihoo_accounts_setting_q");
                    mFrontAccount.mT = data.getStringExtra("qihoo_accounts_setting_t");

                    String username = data.getStringExtra("qihoo_account_setting_username");
                    // Editable defaults to true when the extra is absent.
                    boolean isEdit = data.getBooleanExtra("qihoo_account_setting_username_edit", true);

                    // Passing false for isShadow leaves only isEdit to decide whether the row
                    // stays clickable.
                    updateUsername(mItemsModelMap.get(2), username, isEdit, false);
                    if (mSettingUserInfo != null) {
                        mSettingUserInfo.mUsername = username;
                        mSettingUserInfo.mEditUsername = isEdit;
                    }
                    notifyDataChangedByPosition();
                    updateQihooAccountInAccountManager();
                    mLocalHelper.sendBroadcast(mFrontAccount);
                }
                break;
            case REQUEST_CODE_BIRTHDAY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String birthday = data.getStringExtra("qihoo_account_setting_birthday");
                    // The row and the cached info take the new value right away, without a refetch
                    // or broadcast.
                    updateBirthday(mItemsModelMap.get(5), birthday);
                    if (mSettingUserInfo != null) {
                        mSettingUserInfo.mBirthday = birthday;
                    }
                    notifyDataChangedByPosition();
                }
                break;
            case REQUEST_CODE_SEX:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing sex extra reads as 0, which updateSex shows as blank.
                    int sex = data.getIntExtra("qihoo_account_setting_sex", 0);
                    updateSex(mItemsModelMap.get(4), sex);
                    if (mSettingUserInfo != null) {
                        mSettingUserInfo.mSex = sex;
                    }
                    notifyDataChangedByPosition();
                }
                break;
            case REQUEST_CODE_AREA:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String areacd = data.getStringExtra("qihoo_account_setting_area");
                    // Province and city are cached so the next open of the area editor starts from
                    // them, with -1 when missing.
                    int province = data.getIntExtra("qihoo_account_setting_province", -1);
                    int city = data.getIntExtra("qihoo_account_setting_city", -1);
                    updateArea(mItemsModelMap.get(6), areacd);
                    if (mSettingUserInfo != null) {
                        mSettingUserInfo.mAreacd = areacd;
                        mSettingUserInfo.mProvince = province;
                        mSettingUserInfo.mCity = city;
                    }
                    notifyDataChangedByPosition();
                }
                break;
            case REQUEST_CODE_SIGNATURE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String signature = data.getStringExtra("qihoo_account_setting_signature");
                    updateSignature(mItemsModelMap.get(7), signature);
                    if (mSettingUserInfo != null) {
                        mSettingUserInfo.mSignature = signature;
                    }
                    notifyDataChangedByPosition();
                }
                break;
            case REQUEST_CODE_NATION:  // 国家
                break;
            case REQUEST_CODE_MODIFY_PASSWORD:
                // RESULT_OK with data brings a full account under "data" and always refetches;
                // result 1 brings new Q and T, after which only shadow accounts refetch.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mHasOperation = true;
                        mFrontAccount = data.getParcelableExtra("data");
                        getUserInfoFromNet();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                    }
                } else if (resultCode == 1 && data != null) {
                    mHasOperation = true;
                    mFrontAccount.mQ = data.getStringExtra("Q");
                    mFrontAccount.mT = data.getStringExtra("T");
                    shadowUpdate();
                    updateQihooAccountInAccountManager();
                    mLocalHelper.sendBroadcast(mFrontAccount);
                }
                break;
            case REQUEST_CODE_LOGIN_RECORDS:
                if (resultCode == 1 && data != null) {
                    mHasOperation = true;
                    String q = data.getStringExtra("Q");
                    String t = data.getStringExtra("T");
                    // The new tokens are applied only when both are non-empty, but mHasOperation
                    // is set either way.
                    if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
                        mFrontAccount.mQ = q;
                        mFrontAccount.mT = t;
                        shadowUpdate();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                    }
                }
                break;
            case REQUEST_CODE_SECURITY_CHECK:
                if (resultCode == 1 && data != null) {
                    mHasOperation = true;
                    String q = data.getStringExtra("Q");
                    String t = data.getStringExtra("T");
                    // Same token check as login records, but this path always refetches rather
                    // than only for shadow accounts.
                    if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
                        mFrontAccount.mQ = q;
                        mFrontAccount.mT = t;
                        getUserInfoFromNet();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                    }
                }
                break;
            case REQUEST_CODE_CLOSE_ACCOUNT:
                // Closing the account leaves the screen the same way as a logout.
                if (resultCode == 1) {
                    onLogoutResult();
                }
                break;
            case REQUEST_CODE_CHANGE_BIND_MOBILE:
                // Only result 2834 with data is handled; it brings a whole account like the
                // matching mobile-bind result.
                if (resultCode == 2834 && data != null) {
                    mHasOperation = true;
                    mFrontAccount = data.getParcelableExtra("qihoo_account_user_info");
                    getUserInfoFromNet();
                    updateQihooAccountInAccountManager();
                    mLocalHelper.sendBroadcast(mFrontAccount);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 影子账号需要重新获取用户信息
     */
    private void shadowUpdate() {
        // Non-shadow accounts skip the refetch after token-only changes, so their rows keep the
        // cached values.
        if (mSettingUserInfo != null && mSettingUserInfo.mIsShadow) {
            getUserInfoFromNet();
        }
    }

    /**
     * Q/T变化时，需要进行一次刷新
     *
     * @param account
     * @param q
     * @param t
     * @param requestCode
     */
    private void refreshQihooAccount(QihooAccount account, String q, String t, final int requestCode) {
        // Refreshes with the global client auth key, account.getAccount() and the new Q and T; on
        // success mFrontAccount is replaced by the account built from the returned tokens.
        RefreshUser refresh = new RefreshUser(this, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
                mFrontAccount = userTokenInfo.toQihooAccount();
                // requestCode is captured as final and selects which row refresh runs.
                switch (requestCode) {
                    case REQUEST_CODE_AVATAR:
                        refreshAvatar();
                        break;
                    case REQUEST_CODE_NICKNAME:
                        refreshNickname();
                        break;
                    default:
                        break;
                }
                // The broadcast is sent after every successful refresh, whichever row was
                // refreshed.
                mLocalHelper.sendBroadcast(mFrontAccount);
            }

            // Refresh failures are ignored: rows keep their old content and nothing is shown to
            // the user.
            @Override
            public void onRefreshError(int errNo, int errSubNo, String errMsg) {
            }

            @Override
            public void onInvalidQT(int errNo, int errSubNo, String errMsg) {
            }

            @Override
            public void onInvalidQT(String errMsg) {
            }
        });
        refresh.refresh(account.getAccount(), q, t);
    }

    /**
     * 修改头像之后，需要如何依据情况，刷新列表数据
     */
    private void refreshAvatar() {
        // 18 is the account-manager item id used throughout this class.
        final int index = 18;
        // 用户信息为空或为影子账号时，重新获取用户信息
        if (mSettingUserInfo == null || mSettingUserInfo.mIsShadow) {
            // Without cached info, or for a shadow account, the account-manager avatars are
            // rebuilt from the store and a refetch rebuilds the remaining rows.
            updateAccountManager(mItemsModelMap.get(index));
            getUserInfoFromNet();
        } else {
            // Otherwise the refreshed avatar URL is written to the avatar row, the cache and the
            // account-manager row content, then that row's avatar list is rebuilt and the whole
            // list redrawn.
            updateAvatar(mItemsModelMap.get(1), mFrontAccount.getAvatorUrl());
            mSettingUserInfo.mAvatarUrl = mFrontAccount.getAvatorUrl();
            SettingItemModel managerItem = mItemsModelMap.get(index);
            if (managerItem != null) {
                managerItem.setContent(mFrontAccount.getAvatorUrl());
            }
            updateAccountManager(mItemsModelMap.get(index));
            mRecyclerViewHelper.notifyDataSetChanged();
        }
    }

    /**
     * 修改昵称之后，需要如何依据情况，刷新列表数据
     */
    private void refreshNickname() {
        // Same split as refreshAvatar: unknown info or a shadow account refetches, otherwise the
        // nickname row and the cache take the refreshed account's nickname.
        if (mSettingUserInfo == null || mSettingUserInfo.mIsShadow) {
            updateAccountManager(mItemsModelMap.get(18));
            getUserInfoFromNet();
        } else {
            // updateNickname still applies the mQID fallback when the refreshed nickname is empty.
            updateNickname(mItemsModelMap.get(3), mFrontAccount.getNickName());
            mSettingUserInfo.mNickname = mFrontAccount.getNickName();

            updateQihooAccountInAccountManager();
            // Only the clicked nickname row is redrawn, not the whole list.
            notifyDataChangedByPosition();
        }
    }

    /**
     * 返回操作,如果有操作过,返回操作结果
     */
    @Override
    public void onBackPressed() {
        if (mHasOperation) {
            onOperationResult();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 更新列表中指定的item
     */
    private void notifyDataChangedByPosition() {
        // The position stays -1 until a handler records a row, and then nothing is redrawn.
        if (mClickedItemPosition >= 0) {
            mMenuAdapter.notifyItemChanged(mClickedItemPosition);
        }
    }

    /**
     * 账号登出或注销后，清空用户信息并返回结果
     */
    private void onLogoutResult() {
        // Clearing and re-running the row update blanks the cached fields in the rows before the
        // screen exits.
        if (mSettingUserInfo != null) {
            mSettingUserInfo.clear();
        }
        updateUserInfoList(mSettingUserInfo);
        Intent intent = new Intent();
        intent.putExtra("qihoo_account_setting_logout", true); // 登出成功的标志
        exitForBack(Activity.RESULT_OK, intent);
    }

    /**
     * 返回更新后的账号信息
     */
    private void onOperationResult() {
        Intent data = new Intent();
        // The caller reads the updated account under "data".
        data.putExtra("data", mFrontAccount);
        exitForBack(Activity.RESULT_OK, data);
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog that is still open when the screen is destroyed.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    /* OnClickListener */

    private class ModifyPasswordClickListener implements SettingItemClickListener {
        @Override
        public void onItemClicked(int position) {
            // With info loaded, the native password flow receives the known mobile and email;
            // before that the H5 page is opened, with the shadow-account title rule applied.
            if (mSettingUserInfo != null) {
                Bundle bundle = new AccountLoginParamsBuilder().
                        isFullScreen(true).isHideCloseImg(true).build();
                String mobile = mSettingUserInfo.mMobile;
                String email = mSettingUserInfo.mLoginEmail;
                AddAccountsUtils.startModifyPassword(mActivity, bundle, REQUEST_CODE_MODIFY_PASSWORD, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, mobile, email);
            } else {
                String title = getH5Title(R.string.qihoo_accounts_setting_modify_password);
                QihooAccountSettingUtils.toModifyPasswordWebPage(mActivity, title, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, REQUEST_CODE_MODIFY_PASSWORD);
            }
        }
    }

    private class MobileClickListener implements SettingItemClickListener {
        @Override
        public void onItemClicked(int position) {
            mClickedItemPosition = position;
            // A known mobile opens the change-binding flow under REQUEST_CODE_CHANGE_BIND_MOBILE;
            // an empty or unknown mobile starts binding a new one under REQUEST_CODE_MOBILE, and
            // the two results are handled in separate cases.
            if (mSettingUserInfo != null && !TextUtils.isEmpty(mSettingUserInfo.mMobile)) {
                String mobile = mSettingUserInfo.mMobile;
                Bundle bundle = new AccountLoginParamsBuilder().
                        isFullScreen(true).isHideCloseImg(true).build();
                AddAccountsUtils.changeBindMobile(mActivity, bundle, null,
                        REQUEST_CODE_CHANGE_BIND_MOBILE, mFrontAccount.mQ, mFrontAccount.mT, mobile);
            } else {
                Bundle bundle = new AccountLoginParamsBuilder().
                        isFullScreen(true).forceShowBackInFirstpage().build();
                AddAccountsUtils.accountBindMobile(mActivity, bundle, REQUEST_CODE_MOBILE, mFrontAccount.mQ, mFrontAccount.mT);
            }
        }
    }

    private class LoginEmailClickListener implements SettingItemClickListener {
        @Override
        public void onItemClicked(int position) {
            // An existing login email opens the modify flow, otherwise the bind flow; both result
            // codes share one case in onActivityResult.
            if (mSettingUserInfo != null && !TextUtils.isEmpty(mSettingUserInfo.mLoginEmail)) {
                Bundle bundle = new AccountLoginParamsBuilder().isFullScreen(true).isHideCloseImg(true).build();
                AddAccountsUtils.startModifyEmail(mActivity, bundle, REQUEST_CODE_MODIFY_EMAIL, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, mSettingUserInfo.mLoginEmail);
            } else {
                Bundle bundle = new AccountLoginParamsBuilder().isFullScreen(true).isHideCloseImg(true).build();
                AddAccountsUtils.startBindEmail(mActivity, bundle, REQUEST_CODE_BIND_EMAIL, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT);
            }
        }
    }

    /**
     * One class serves all three bound-account rows; platform and requestCode fix which platform
     * string is sent and which result case handles the outcome.
     */
    private class BindAuthClickListener implements SettingItemClickListener {
        ArrayList<BindAuthModel> authList;
        String platform;
        int requestCode;

        public BindAuthClickListener(String platform, ArrayList<BindAuthModel> authList, int requestCode) {
            this.platform = platform;
            this.authList = authList;
            this.requestCode = requestCode;
        }

        public void updateList(ArrayList<BindAuthModel> authList) {
            this.authList = authList;
        }

        @Override
        public void onItemClicked(int position) {
            // With no bindings a new binding starts; with any bindings the management page opens
            // and receives the current list.
            if (null == authList || authList.isEmpty()) {
                Bundle bundle = new AccountLoginParamsBuilder().isFullScreen(true).isHideCloseImg(true).build();
                AddAccountsUtils.authBind(mActivity, bundle, platform, mFrontAccount.mQ, mFrontAccount.mT, requestCode);
            } else {
                QihooAccountSettingUtils.toBindAuthManagerPage(mActivity, platform, authList, mFrontAccount.mQ, mFrontAccount.mT, requestCode);
            }
        }
    }

    /**
     * Holds the username from the moment it was created; updateUsername replaces the whole
     * listener when the username changes.
     */
    private class UsernameClickListener implements SettingItemClickListener {
        String username;

        UsernameClickListener(String username) {
            this.username = username;
        }

        @Override
        public void onItemClicked(int position) {
            mClickedItemPosition = position;
            QihooAccountSettingUtils.toSetUsername(mActivity, mFrontAccount.mQ, mFrontAccount.mT, username, REQUEST_CODE_USERNAME);
        }

    }

    /* loadingTimeOut dismiss */

    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    // On timeout the dialog is just dismissed; the request behind it is not
                    // cancelled here.
                    dialog.dismiss();
                }
            };

}
