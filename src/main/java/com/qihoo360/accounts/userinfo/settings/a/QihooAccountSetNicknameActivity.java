/*
 * Edits the account nickname in a text field and saves it through SettingModifyNickname. launch
 * passes q, t and the current nickname, and onCreate reads them and fills the input. The save
 * button rejects empty input, then sends the request under a loading dialog. On success the new
 * nickname and the q and t from the callback are returned to the caller. If the name is taken, a
 * coloured tip lists any suggested names, and mNoRecommend decides whether editing the input hides
 * that tip.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyNickname;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.userinfo.settings.R;

import java.util.List;

public class QihooAccountSetNicknameActivity extends NameEditActivity {
	// data
	private String mQ;
	private String mT;
	private String mNickname;

	/**
	 * True when no suggestions are showing; then any edit hides the tip. While false, a shown list
	 * of suggestions stays visible as the user types.
	 */
	private boolean mNoRecommend = true;

	// model
	private SettingModifyNickname mModifyNickname;

	private AccountCustomDialog mLoadingDialog;
	private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

		@Override
		public void onTimeout(Dialog dialog) {
			dialog.dismiss();
		}
	};

	public static void launch(Activity sourceActivity, String q, String t, String nickname, int requestCode) {
		Intent intent = new Intent(sourceActivity, QihooAccountSetNicknameActivity.class);
		intent.putExtra("qihoo_account_q", q);
		intent.putExtra("qihoo_account_t", t);
		intent.putExtra("qihoo_account_setting_nickname", nickname);
		sourceActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mModifyNickname = new SettingModifyNickname();

		// Must run before setInputText so that mNickname holds the passed name. With no extras,
		// mNickname stays null.
		initDataFromBundle(getIntent().getExtras());

		setInputText(mNickname);
	}

	private void initDataFromBundle(Bundle extras) {
		if (extras != null) {
			mQ = extras.getString("qihoo_account_q");
			mT = extras.getString("qihoo_account_t");
			mNickname = extras.getString("qihoo_account_setting_nickname");
		}
	}

	@Override
	protected int getTitleResId() {
		return R.string.qihoo_accounts_setting_set_nickname_title;
	}

	@Override
	protected void onSaveButtonClicked() {
		saveNickname();
	}

	@Override
	protected int getDefaultInputHintResId() {
		return R.string.qihoo_accounts_setting_nickname_input_default_hint;
	}

	/**
	 * Builds the tip shown after a name is rejected as taken. Suggestions are joined with a
	 * full-width comma. The heading is coloured with the title colour and the list with the
	 * content colour.
	 */
	private void showNicknameTips(List<String> recommendations) {
		String recommendationText = "";
		if (recommendations != null && !recommendations.isEmpty()) {
			StringBuilder msgBuilder = new StringBuilder();
			for (int i = 0; i < recommendations.size(); i++) {
				String recommendation = recommendations.get(i);
				msgBuilder.append(recommendation);
				if (i != recommendations.size() - 1) {
					msgBuilder.append("，");
				}
			}
			recommendationText = msgBuilder.toString();
		}

		String tips = getStringByResourceUtils(R.string.qihoo_accounts_setting_nickname_tips_occupied);
		// No suggestions: the tip shows only the occupied message, all in the title colour, and is
		// marked to hide on the next edit.
		if (TextUtils.isEmpty(recommendationText)) {
			mNoRecommend = true;

			int tipsLength = tips.length();
			SpannableStringBuilder builder = new SpannableStringBuilder(tips);
			builder.setSpan(new ForegroundColorSpan(getColorByResourceUtils(R.color.qihoo_accounts_settings_input_tips_title_color)), 0, tipsLength,
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			showTips(builder);
		} else {
			mNoRecommend = false;

			tips = tips + getStringByResourceUtils(R.string.qihoo_accounts_setting_nickname_tips_recommend);
			// tipsLength is taken before the newline and list are appended, so it marks where the
			// heading ends. For example, a 10-char heading and suggestions "ab，cd" (5 chars) give
			// a title span of 0–10, the newline at index 10, and a content span of 11–16.
			int tipsLength = tips.length();
			SpannableStringBuilder builder = new SpannableStringBuilder(tips);
			builder.append("\n");
			builder.append(recommendationText);
			builder.setSpan(new ForegroundColorSpan(getColorByResourceUtils(R.color.qihoo_accounts_settings_input_tips_title_color)), 0, tipsLength,
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The EXCLUSIVE_INCLUSIVE flag makes text inserted right at the end of the list take
			// the content colour too.
			builder.setSpan(new ForegroundColorSpan(getColorByResourceUtils(R.color.qihoo_accounts_settings_input_tips_content_color)), tipsLength + 1,
			        tipsLength + recommendationText.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			showTips(builder);
		}
	}

	@Override
	protected EditTextUtil.Action getEditTextAction(EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mNoRecommend) {
					hideTips();
				}
			}
		});

		return new EditTextUtil.Action() {

			@Override
			public void execute() {
				if (mNoRecommend) {
					hideTips();
				}
			}
		};
	}

	private void saveNickname() {
		final String nickname = getInputText();
		// Empty input is rejected locally with a toast, and no request is sent.
		if (TextUtils.isEmpty(nickname)) {
			ToastManager.getInstance().showToast(this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_input_empty));
			return;
		}

		mModifyNickname.request(this, mQ, mT, nickname, new SettingModifyNickname.IModifyNicknameListener() {

			@Override
			public void onStart() {
				mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14,
				        mLoadingTimeOutListener);
			}

			// The callback supplies fresh q and t values, which go back to the caller along with
			// the saved nickname. The result keys for q and t differ from the keys used in launch.
			@Override
			public void onSuccess(String q, String t) {
				CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

				Intent intent = new Intent();
				intent.putExtra("qihoo_accounts_setting_q", q);
				intent.putExtra("qihoo_accounts_setting_t", t);
				// nickname was captured as final when the save began, so later edits in the field
				// do not change what is returned.
				mNickname = nickname;
				intent.putExtra("qihoo_account_setting_nickname", mNickname);

				exitForSuccess(intent);
				ToastManager.getInstance().showToast(mActivity, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
			}

			@Override
			public void onOccupied(String errorMsg, List<String> recommendations) {
				CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

				ToastManager.getInstance().showToast(mActivity, errorMsg);
				showNicknameTips(recommendations);
			}

			@Override
			public void onError(int rErrorCode, int eErrorCode, String errorMsg, RpcResponseInfo rri) {
				// Other failures only toast the message; the input keeps the entered name.
				CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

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
