/*
 * Offers two options for the account's sex and saves a changed choice through SettingModifySex.
 * launch passes qid, q, t and the current value as an int; option one maps to 1 and option two to
 * 2. Picking the value already stored closes the screen through exitForBack without a request. Any
 * other choice is sent as a string under a loading dialog, and on success the new int is returned
 * to the caller.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifySex;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;

public class QihooAccountSetSexActivity extends TwoOptionsDialogActivity {

	// data
	private String mQid;
	private String mQ;
	private String mT;
	/**
	 * Current sex code: 1 and 2 match the two options. It is 0 when the extra is missing, because
	 * getInt defaults to 0, and then either option sends a request.
	 */
	private int mSex;

	// model
	private SettingModifySex mModifySex;

	private AccountCustomDialog mLoadingDialog;
	private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

		@Override
		public void onTimeout(Dialog dialog) {
			dialog.dismiss();
		}
	};

	/**
	 * sex is put as an int here and read back with getInt, so the types must stay in step.
	 */
	public static void launch(Activity sourceActivity, String qid, String q, String t, int sex, int requestCode) {
		Intent intent = new Intent(sourceActivity, QihooAccountSetSexActivity.class);
		intent.putExtra("qihoo_accounts_setting_qid", qid);
		intent.putExtra("qihoo_account_q", q);
		intent.putExtra("qihoo_account_t", t);
		intent.putExtra("qihoo_account_setting_sex", sex);
		sourceActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mModifySex = new SettingModifySex();

		initDataFromBundle(getIntent().getExtras());
	}

	private void initDataFromBundle(Bundle extras) {
		if (extras != null) {
			mQid = extras.getString("qihoo_accounts_setting_qid");
			mQ = extras.getString("qihoo_account_q");
			mT = extras.getString("qihoo_account_t");
			mSex = extras.getInt("qihoo_account_setting_sex");
		}
	}

	@Override
	protected int getDialogTitleResId() {
		return R.string.qihoo_accounts_setting_sex_title;
	}

	@Override
	protected int getOptionOneResId() {
		return R.string.qihoo_accounts_setting_sex_male;
	}

	@Override
	protected int getOptionTwoResId() {
		return R.string.qihoo_accounts_setting_sex_female;
	}

	@Override
	protected void onOptionOneClicked() {
		// The choice matches the stored value, so the screen exits with 0 and no data and sends no
		// request.
		if (mSex == 1) {
			exitForBack(0, null);
		} else {
			// Sent as the string "1"; onSuccess parses it back into mSex.
			modifyUserSex(String.valueOf(1));
		}
	}

	@Override
	protected void onOptionTwoClicked() {
		if (mSex == 2) {
			exitForBack(0, null);
		} else {
			modifyUserSex(String.valueOf(2));
		}
	}

	private void modifyUserSex(final String sex) {
		// onStart shows the loading dialog, and both onSuccess and onError close it.
		mModifySex.request(this, mQid, mQ, mT, sex, new BaseModifyCustomInfo.IModifyCustomInfoListener() {

			@Override
			public void onStart() {
				mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14,
				        mLoadingTimeOutListener);
			}

			@Override
			public void onSuccess() {
				CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

				// Taken as the current sex once saved: after a failed save the same choice is sent again.
				mSex = Integer.parseInt(sex);
				Intent intent = new Intent();
				intent.putExtra("qihoo_account_setting_sex", mSex);

				exitForSuccess(intent);
				ToastManager.getInstance().showToast(mActivity, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
			}

			@Override
			public void onError(int rErrorCode, int eErrorCode, String errorMsg, RpcResponseInfo rri) {
				CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

				// On error the options stay on screen and mSex is unchanged.
				ToastManager.getInstance().showToast(mActivity, errorMsg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes a loading dialog that is still showing before super.onDestroy runs.
		CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);

		super.onDestroy();
	}
}
