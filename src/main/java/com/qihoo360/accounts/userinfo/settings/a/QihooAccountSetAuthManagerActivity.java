/*
 * Shows the third-party accounts of one platform bound to the signed-in account and lets the user
 * add or unbind them. The launching intent supplies the platform, the starting list and the Q/T
 * cookies. The list sits in mAuthList, which the swipe adapter, the footer tip and the title bar's
 * plus button all read. A swipe-delete calls the unbind service and removes the row locally. A
 * successful add instead reloads the whole list from the server. Either success sets
 * mHasOperation, so leaving the screen reports RESULT_OK to the caller.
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

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import com.qihoo360.accounts.ui.base.settings.SettingGetBindAuthList;
import com.qihoo360.accounts.ui.base.settings.SettingUnbindAuth;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.model.BindAuthModel;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.adapters.BaseSwipeAdapter;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.util.Attributes;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 授权号的查看、管理
 */

public class QihooAccountSetAuthManagerActivity extends BaseSettingActivity {

    /**
     * Extra keys written by launch and read back in initDataFromBundle; the two must stay in step.
     */
    private static final String KEY_LIST = "key.list";
    private static final String KEY_PLATFORM = "key.platform";
    /**
     * Tags the bind flow started by addAuth so onActivityResult can pick out its result.
     */
    private static final int REQUEST_CODE_ADD_AUTH = 17;

    private ListView mAuthListView;
    private BindAuthListAdapter mAdapter;
    private TextView mFooterTipsView;
    private View mFooterView;
    private SettingTitleBar mTitleBar;

    private ArrayList<BindAuthModel> mAuthList;
    private SettingUnbindAuth mUnbindAuth;
    private SettingGetBindAuthList mGetBindList;
    private String mPlatform;
    private AccountCustomDialog mLoadingDialog;
    /**
     * The whole launch extras, kept so addAuth can forward them unchanged to the bind flow.
     */
    private Bundle mBundle;

    private String mQ;
    private String mT;

    /**
     * Set after any successful unbind or bind, so both back paths finish with RESULT_OK and the
     * caller knows to refresh.
     */
    private boolean mHasOperation = false;

    /**
     * Shared by both loading dialogs: when the dialog's timeout fires, it simply dismisses it, and
     * the pending request's own callback still runs later.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener
            = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * @param activity  activity
     * @param platform  sina/qq/weixin
     * @param list  bound auth accounts
     * @param q  Q cookie
     * @param T  T cookie
     * @param requestCode
     */
    public static void launch(Activity activity, String platform,
                              ArrayList<BindAuthModel> list, String q, String T,int requestCode) {
        // The Q/T extra keys are literal strings here and in initDataFromBundle; changing one side
        // alone leaves mQ/mT null.
        Intent intent = new Intent(activity, QihooAccountSetAuthManagerActivity.class);
        intent.putExtra(KEY_PLATFORM, platform);
        intent.putParcelableArrayListExtra(KEY_LIST, list);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", T);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list_manager);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Must run before initViews, because initTitleBar reads mPlatform and setAddAccountTips
        // reads mAuthList.
        initDataFromBundle(extras);

        initViews();

        // The request helpers are only used from click and result callbacks, so creating them
        // after the views is early enough.
        mUnbindAuth = new SettingUnbindAuth();
        mGetBindList = new SettingGetBindAuthList();
    }

    private void initDataFromBundle(Bundle bundle){
        // With no extras, every field stays null.
        if (bundle != null){
            mBundle = bundle;
            mAuthList = bundle.getParcelableArrayList(KEY_LIST);
            mPlatform = bundle.getString(KEY_PLATFORM);
            mQ = bundle.getString("qihoo_account_q");
            mT = bundle.getString("qihoo_account_t");
        }
    }

    private void initViews() {
        initTitleBar();

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mFooterView = inflater.inflate(R.layout.setting_account_list_footer_view, null);
        mFooterTipsView = (TextView) mFooterView.findViewById(R.id.show_max_add_account);

        mAuthListView = (ListView) findViewById(R.id.list_view);
        // The footer is added before setAdapter, because older ListView versions only accept
        // footers added before the adapter is set.
        mAuthListView.addFooterView(mFooterView);
        mAdapter = new BindAuthListAdapter();
        mAdapter.setMode(Attributes.Mode.Single);
        mAuthListView.setAdapter(mAdapter);

        // Sets the initial "remaining" count and the plus button's visibility from the list passed
        // in at launch.
        setAddAccountTips();
    }

    private void initTitleBar() {
        mTitleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        // Any platform other than "weixin" or "qq", null included, gets the Sina title.
        if ("weixin".equals(mPlatform)) {
            mTitleBar.updateTitle(R.string.qihoo_accounts_setting_auth_title_wechat);
        } else if ("qq".equals(mPlatform)) {
            mTitleBar.updateTitle(R.string.qihoo_accounts_setting_auth_title_qq);
        } else {
            mTitleBar.updateTitle(R.string.qihoo_accounts_setting_auth_title_sina);
        }
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        mTitleBar.showPlusBtn();
        mTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAuth();
            }
        });
    }

    private void addAuth(){
        // Closes any swiped-open row before leaving, so no delete button is still exposed on
        // return.
        mAdapter.closeAllItems();
        AddAccountsUtils.authBind(this, mBundle, mPlatform, mQ, mT, REQUEST_CODE_ADD_AUTH);
    }

    private void unbindAuth(final BindAuthModel data) {
        // The unbind request is keyed by the row's app name and bound uid, plus the session
        // cookies.
        mUnbindAuth.request(this, mQ, mT, data.mAppName, data.mBindUid,
                new SettingUnbindAuth.IUnBindAuthListener() {

                    @Override
                    public void onStart() {
                        mLoadingDialog = LoadingDialogManager.getInstance()
                                .showDoingDialog(mActivity,
                                15,
                                mLoadingTimeOutListener);
                    }

                    @Override
                    public void onSuccess() {
                        mHasOperation = true;

                        // Removes the same model object the row was built from, then refreshes the
                        // adapter and footer tip to match the shorter list.
                        mAuthList.remove(data);
                        mAdapter.notifyDatasetChanged();
                        // The dialog is closed on both success and error, so it never stays up
                        // after a response.
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        ToastManager.getInstance().showToast(mActivity,
                                getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_unbind_success));
                        setAddAccountTips();
                    }

                    @Override
                    public void onError(int tag, int errNo, String errMsg, RpcResponseInfo rpc) {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        ToastManager.getInstance().showToast(mActivity, errMsg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful bind counts; a cancelled or failed bind flow leaves the list and
        // mHasOperation unchanged.
        if (requestCode == REQUEST_CODE_ADD_AUTH) {
            if (resultCode == Activity.RESULT_OK) {
                mHasOperation = true;
                ToastManager.getInstance().showToast(this,
                        getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_bind_success));
                // The list is reloaded from the server rather than appended to, so the new entry's
                // uid, name and avatar come from the service.
                getBindAuthList();
            }
        }
    }

    private void getBindAuthList() {
        mGetBindList.request(this, mQ, mT, mPlatform, new SettingGetBindAuthList.IGetBindListListener() {
            @Override
            public void onStart() {
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(
                        mActivity, 9,
                        mLoadingTimeOutListener);
            }

            @Override
            public void onGetBindListSuccess(JSONArray listDetail) {
                // updateList replaces mAuthList first, so setAddAccountTips below counts the fresh
                // list.
                updateList(listDetail);
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                setAddAccountTips();
            }

            @Override
            public void onError(int tag, int errNo, String errMsg, RpcResponseInfo rpc) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }
        });
    }

    private void setAddAccountTips() {

        // at most 10 auth accounts can be bound
        int remainCount = 10 - mAuthList.size();
        String first = getStringByResourceUtils(R.string.qihoo_accounts_setting_max_add_account_first);
        String end = getStringByResourceUtils(R.string.qihoo_accounts_setting_max_add_account_end);
        String tips = first + remainCount + end;
        mFooterTipsView.setText(tips);

        if (remainCount == 0) {
            mTitleBar.hideRightBtn();
        } else {
            mTitleBar.showPlusBtn();
        }

    }

    /**
     * Builds a complete new list before swapping it in. If any element fails to parse, the method
     * returns early, and mAuthList and the adapter keep their previous contents.
     */
    private void updateList(JSONArray listDetail) {
        ArrayList<BindAuthModel> newAccountList = new ArrayList<BindAuthModel>();
        for (int i = 0; i < listDetail.length(); i++) {
            try {
                JSONObject obj = listDetail.getJSONObject(i);
                BindAuthModel data = new BindAuthModel();
                // optString yields an empty string for a missing key, so an entry without
                // "bind_head" ends up with an empty avatar URL, which fillValues handles by
                // clearing the image.
                data.mAppName = obj.optString("bind_app");
                data.mBindUid = obj.optString("bind_uid");
                data.mBindUsername = obj.optString("bind_uname");
                data.mBindTime = obj.optString("bind_time");
                data.mBindAvatarUrl = obj.optString("bind_head");
                newAccountList.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
                newAccountList = null;
                return;
            }
        }

        mAuthList = newAccountList;
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void onBackPressed() {
        // With no change, the default back handling finishes the activity.
        if (mHasOperation){
            exitForBack(Activity.RESULT_OK, null);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Back in the title bar always goes through exitForBack and chooses the result from
     * mHasOperation.
     */
    private void back(){
        if (mHasOperation){
            exitForBack(Activity.RESULT_OK, null);
        }else {
            exitForBack(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog still showing, so it does not outlive the activity's window.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    /**
     * Adapter over mAuthList. Each row is a swipe layout whose hidden delete button unbinds that
     * row's account.
     */
    private class BindAuthListAdapter extends BaseSwipeAdapter {

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Id of the swipe container inside each item layout, which the base adapter uses to
            // find the row's swipe view.
            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            // Inflated with a null parent, so the item root's layout params from XML are not
            // applied against the ListView.
            return LayoutInflater.from(mActivity).inflate(
                    R.layout.setting_auth_bind_list_item, null);
        }

        @Override
        public void fillValues(int position, final View convertView) {
            ImageView avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
            TextView username = (TextView) convertView.findViewById(R.id.user_name);
            View deleteBtn = convertView.findViewById(R.id.swipe_delete);

            // Positions come from getCount over the same list, so they stay in range while the
            // list isn't swapped mid-layout.
            final BindAuthModel data = (BindAuthModel) mAuthList.get(position);
            username.setText(data.mBindUsername);

            // An empty URL skips loading and clears the image left from a previously bound row.
            if (TextUtils.isEmpty(data.mBindAvatarUrl)) {
                avatar.setImageDrawable(null);
            } else {
                // Requests a 50x50 circular image with memory caching, loaded directly into this
                // row's avatar view.
                QucImageLoader imageLoader = new QucImageLoader.Builder(mActivity).setUrl(data.mBindAvatarUrl)
                        .setReqWidth(50).setReqHeight(50).toCircleImage(true).hasMemeoryCache(true).setImageView(avatar).create();
                imageLoader.loadImage();
            }

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data was captured when the row was filled, so the unbind targets the account
                    // shown at click time. The row's root must be a SwipeLayout for the cast that
                    // closes it.
                    unbindAuth(data);
                    ((SwipeLayout) convertView).close();
                }
            });
        }

        @Override
        public int getCount() {
            // A null list, as when the activity starts without extras, shows as empty rather than
            // failing.
            return mAuthList != null ? mAuthList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null rather than throwing.
            return (mAuthList != null && position < mAuthList.size()) ? mAuthList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change when rows are removed.
            return position;
        }

    }

}
