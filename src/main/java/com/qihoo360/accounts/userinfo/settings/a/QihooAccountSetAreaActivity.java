/*
 * Lets the user pick a province and city from a two-level wheel picker and submits the choice
 * through SettingModifyArea. Callers start it with launch; its extras carry the account strings
 * and the current province and city indices. initViews loads both option lists and builds the
 * picker, then onCreate preselects the current area. A selection maps picker positions back to
 * model indices and sends them as "province_city". On success it returns the area text and both
 * indices with RESULT_OK; on error it shows the message and stays open.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyArea;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.model.ProvinceModel;
import com.qihoo360.accounts.userinfo.settings.tools.ProvinceHelper;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.OptionsPickerBuilder;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.OptionsPickerView;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;

public class QihooAccountSetAreaActivity extends WheelOptionsDialogActivity {
    private SettingModifyArea mModifyArea;
    private String mQid;
    private String mQuery;
    private String mToken;
    private String mArea;
    /**
     * -1 means no current area; showDefaultArea skips preselection when either index is negative.
     */
    private int mProvinceIndex = -1;
    private int mCityIndex = -1;
    /**
     * mOptions2.get(i) holds the city names of the province at position i of mOptions1. Picker
     * positions index these lists; they are not the model's own indices.
     */
    private ArrayList<ProvinceModel> mOptions1;
    private ArrayList<ArrayList<String>> mOptions2;

    private OptionsPickerView mOptionsPickerView;
    private AccountCustomDialog mLoadingDialog;

    /**
     * On timeout the loading dialog is only dismissed; the screen stays open.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * The extra keys must match those read in initDataFromBundle. The result reaches the caller's
     * onActivityResult under requestCode.
     */
    public static void launch(Activity activity, String qid, String q, String t, int provinceIndex, int cityIndex, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetAreaActivity.class);
        intent.putExtra("qihoo_accounts_setting_qid", qid);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_setting_province", provinceIndex);
        intent.putExtra("qihoo_account_setting_city", cityIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModifyArea = new SettingModifyArea();
        Bundle bundle = getIntent().getExtras();
        initDataFromBundle(bundle);

        // Relies on initViews having already filled mOptions1 and built mOptionsPickerView, since
        // both are used here.
        showDefaultArea(mProvinceIndex, mCityIndex);
    }

    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            mQid = bundle.getString("qihoo_accounts_setting_qid");
            mQuery = bundle.getString("qihoo_account_q");
            mToken = bundle.getString("qihoo_account_t");
            // Bundle.getInt returns 0 for a missing key, so the -1 defaults remain only when the
            // intent has no extras at all.
            mProvinceIndex = bundle.getInt("qihoo_account_setting_province");
            mCityIndex = bundle.getInt("qihoo_account_setting_city");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mOptions1 = ProvinceHelper.getInstance(getApplicationContext()).getProvinceList();
        mOptions2 = ProvinceHelper.getInstance(getApplicationContext()).getCitiesList();
        showOptionsPickerView();
    }

    private void showOptionsPickerView() {
        mOptionsPickerView = new OptionsPickerBuilder(mPickerViewLayout, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3) {
                //返回的分别是三个级别的选中位置
                ProvinceModel provinceModel = mOptions1.get(options1);
                // For example, options1 = 2 and option2 = 0 take the province at position 2 and
                // the first city name in its list; mArea then becomes that province name, a space,
                // and the city name.
                String cityName = mOptions2.get(options1).get(option2);
                mArea = provinceModel.getProvinceName() + " " + cityName;
                // Converts picker positions to the model's province index and the city index
                // looked up by name.
                modifyArea(provinceModel.getProvinceIndex(), provinceModel.getCityIndexByName(cityName));
            }
        }).build();
        mOptionsPickerView.setPicker(mOptions1, mOptions2);
        // Defaults the wheels to the first province and first city; showDefaultArea may then move
        // them.
        mOptionsPickerView.setSelectOptions(0, 0);
    }

    private void showDefaultArea(int provinceIndex, int cityIndex) {
        if (provinceIndex >= 0 && cityIndex >= 0) {
            ProvinceModel provinceModel = ProvinceHelper.getInstance(getApplicationContext()).getProvinceByIndex(provinceIndex);
            // The helper's province must be found in mOptions1 by equals, and its city name in
            // that province's list; otherwise indexOf returns -1.
            int optionIndex1 = mOptions1.indexOf(provinceModel);
            String cityName = provinceModel.getCityNameByIndex(cityIndex);
            int optionIndex2 = mOptions2.get(optionIndex1).indexOf(cityName);
            mOptionsPickerView.setSelectOptions(optionIndex1, optionIndex2);
        }
    }

    private void modifyArea(final int provinceIndex, final int cityIndex) {
        // For example, province index 11 and city index 3 are sent as "11_3".
        final String provinceCity = provinceIndex + "_" + cityIndex;

        mModifyArea.request(this, mQid, mQuery, mToken, provinceCity, new BaseModifyCustomInfo.IModifyCustomInfoListener() {
            @Override
            public void onStart() {
                // The dialog is kept in a field so that both callbacks and onDestroy can close it.
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                        14, mLoadingTimeOutListener);

            }

            @Override
            public void onSuccess() {
                // The captured provinceIndex and cityIndex are the model indices, so the caller
                // can pass them back to launch next time.
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                Intent intent = new Intent();
                intent.putExtra("qihoo_account_setting_area", mArea);
                intent.putExtra("qihoo_account_setting_province", provinceIndex);
                intent.putExtra("qihoo_account_setting_city", cityIndex);
                // Sets RESULT_OK with the intent and finishes before the success toast is shown.
                exitForSuccess(intent);
                ToastManager.getInstance().showToast(mActivity,
                        getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
            }

            @Override
            public void onError(int errno, int qErrno, String errMsg, RpcResponseInfo responseInfo) {
                // On failure the screen stays open so the user can pick again; the server's
                // message is shown as is.
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }
        });
    }

    @Override
    protected int getTopBarTitleResId() {
        return R.string.qihoo_accounts_setting_area_title;
    }

    @Override
    protected void onTopBarSubmitClicked() {
        // Submitting from the top bar is handed to the picker view instead of reading the wheels
        // here.
        mOptionsPickerView.onSubmitClicked();
    }

    @Override
    protected void onDestroy() {
        // mLoadingDialog is still null if no save was started; it is passed to the helper before
        // the activity is torn down.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }
}
