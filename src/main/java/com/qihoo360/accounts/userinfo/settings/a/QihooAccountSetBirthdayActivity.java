/*
 * Lets the user pick a birthday on a wheel date picker and saves it to the account. launch passes
 * qid, q, t and the current birthday as extras, and onCreate reads them and positions the picker
 * that initViews builds. The top bar's submit makes the picker report its date, which is formatted
 * as yyyy-MM-dd and sent through SettingModifyBirthday under a loading dialog. On success the new
 * birthday is returned to the caller in the result intent.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyBirthday;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.TimePickerBuilder;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.TimePickerView;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class QihooAccountSetBirthdayActivity extends WheelOptionsDialogActivity {

	/**
	 * Pattern used by getTime for the value sent to the server; parseDefaultCalendar reads the
	 * same layout back by splitting on "-".
	 */
	private static final String SIMPLE_DATE_FORMATE = "yyyy-MM-dd";

	// data
	private String mQid;
	private String mQ;
	private String mT;
	private String mBirthday;

	// ui
	private TimePickerView mTimePickerView;

	// model
	private SettingModifyBirthday mModifyBirthday;

	private AccountCustomDialog mLoadingDialog;
	/**
	 * On timeout the loading dialog is only dismissed, and the activity stays open.
	 */
	private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

		@Override
		public void onTimeout(Dialog dialog) {
			dialog.dismiss();
		}
	};

	/**
	 * The extra keys must match those read in initDataFromBundle, and the birthday key is reused
	 * for the result on success.
	 */
	public static void launch(Activity sourceActivity, String qid, String q, String t, String birthday, int requestCode) {
		Intent intent = new Intent(sourceActivity, QihooAccountSetBirthdayActivity.class);
		intent.putExtra("qihoo_accounts_setting_qid", qid);
		intent.putExtra("qihoo_account_q", q);
		intent.putExtra("qihoo_account_t", t);
		intent.putExtra("qihoo_account_setting_birthday", birthday);
		sourceActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mModifyBirthday = new SettingModifyBirthday();

		initDataFromBundle(getIntent().getExtras());
	}

	private void initDataFromBundle(Bundle extras) {
		if (extras != null) {
			mQid = extras.getString("qihoo_accounts_setting_qid");
			mQ = extras.getString("qihoo_account_q");
			mT = extras.getString("qihoo_account_t");
			mBirthday = extras.getString("qihoo_account_setting_birthday");

			// This reads mTimePickerView, so the picker has to be built by initViews before this
			// runs. With no extras the picker keeps its initial date.
			mTimePickerView.setDate(parseDefaultCalendar(mBirthday));
		}
	}

	@Override
	protected void initViews() {
		super.initViews();

		showTimePickerView();
	}

	private void showTimePickerView() {
		// The select listener runs when onTopBarSubmitClicked asks the picker to submit. The
		// change listener runs as the wheels move.
		mTimePickerView = new TimePickerBuilder(mPickerViewLayout, new OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				String birthday = getTime(date);
				modifyBirthday(birthday);
			}
		}).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {

			@Override
			public void onTimeSelectChanged(Date date) {
				Calendar now = Calendar.getInstance();
				Date nowDate = now.getTime();
				// A future date snaps back to the stored birthday, or to the default when none was
				// passed, and not to the last valid choice.
				if (date.after(nowDate)) {
					mTimePickerView.setDate(parseDefaultCalendar(mBirthday));
				}
			}
		}).build();
	}

	/**
	 * Turns a yyyy-MM-dd string into a Calendar for the picker. An empty string gives the fixed
	 * default below. A non-empty string that does not split into three parts leaves the calendar
	 * at the current time. Only year, month and day are set, so the time fields keep the current
	 * time's values.
	 */
	private Calendar parseDefaultCalendar(String dateString) {
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(dateString)) {
			String[] split = dateString.split("-");
			if (split.length == 3) {
				int year = Integer.parseInt(split[0]);
				int month;
				// A leading zero takes only the second digit, so "07" gives 7. The next step turns
				// that into index 6, because Calendar months start at 0.
				if (split[1].charAt(0) == '0') {
					month = split[1].charAt(1) - '0';
				} else {
					month = Integer.parseInt(split[1]);
				}
				month = month - 1;
				int date;
				if (split[2].charAt(0) == '0') {
					date = split[2].charAt(1) - '0';
				} else {
					date = Integer.parseInt(split[2]);
				}
				calendar.set(year, month, date);
			}
		} else {
			calendar.set(2000, 0, 1);
		}

		return calendar;
	}

	/**
	 * Locale.US keeps the digits ASCII, so the string stays yyyy-MM-dd whatever the device locale
	 * is.
	 */
	private String getTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(SIMPLE_DATE_FORMATE, Locale.US);
		return sdf.format(date);
	}

	/**
	 * onStart shows a loading dialog, and both onSuccess and onError close it through
	 * CloseDialogUtil.
	 */
	private void modifyBirthday(final String birthday) {
		mModifyBirthday.request(this, mQid, mQ, mT, birthday, new BaseModifyCustomInfo.IModifyCustomInfoListener() {

			@Override
			public void onStart() {
				mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14,
				        mLoadingTimeOutListener);
			}

			@Override
			public void onSuccess() {
				CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

				Intent intent = new Intent();
				// The caller reads the new birthday under the same key it passed to launch.
				intent.putExtra("qihoo_account_setting_birthday", birthday);

				exitForSuccess(intent);
				ToastManager.getInstance().showToast(mActivity, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
			}

			@Override
			public void onError(int rErrorCode, int eErrorCode, String errorMsg, RpcResponseInfo rri) {
				CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

				// On failure the screen stays open with the picker as it was, so the user can
				// submit again.
				ToastManager.getInstance().showToast(mActivity, errorMsg);
			}
		});
	}

	@Override
	protected int getTopBarTitleResId() {
		return R.string.qihoo_accounts_setting_birthday_title;
	}

	@Override
	protected void onTopBarSubmitClicked() {
		// Submitting makes the picker fire its OnTimeSelectListener, which starts the save.
		mTimePickerView.onSubmitClicked();
	}

	@Override
	protected void onDestroy() {
		// Closes a loading dialog that is still showing when the activity is destroyed, before
		// super.onDestroy runs.
		CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);

		super.onDestroy();
	}
}
