/*
 * Screen for editing the account signature. launch packs the qid, Q, T and current signature into
 * the intent extras. onCreate reads them back and seeds a multi-line input capped at 100
 * characters. The title bar's save button sends the entered text through SettingModifySignature,
 * with a loading dialog shown while the request runs and closed in either callback. On success the
 * new signature goes back to the caller under the same extra key used at launch, and back returns
 * RESULT_CANCELED with no data.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifySignature;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.v.MultiLineInputLayout;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

public class QihooAccountSetSignatureActivity extends BaseSettingActivity {

    /**
     * Character limit handed to the input layout; saveSignature itself does not check the length.
     */
    private static final int MAX_AMOUNT_OF_CHARS = 100;

    /**
     * Q and T come from the launch extras and are passed unchanged to every modify request.
     */
    private String mQ;
    private String mT;
    private SettingModifySignature mModifySignature;
    /**
     * Assigned in onStart of each request and handed to closeDialogsOnDestroy; it stays null if no
     * save was attempted.
     */
    private AccountCustomDialog mLoadingDialog;
    /**
     * Holds the launch signature, used as the initial input text, and is overwritten with the
     * saved text only after the server reports success.
     */
    private String mSignature;
    private String mQid;
    private MultiLineInputLayout mMultiLineInputView;

    /**
     * The extra keys here must match those read in initDataFromBundle, and the signature key is
     * the same one the result intent uses, so the caller reads the saved value with the key it
     * launched with.
     */
    public static void launch(Activity activity, String qid, String Q, String T, String signature, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetSignatureActivity.class);
        intent.putExtra("qihoo_accounts_setting_qid", qid);
        intent.putExtra("qihoo_account_q", Q);
        intent.putExtra("qihoo_account_t", T);
        intent.putExtra("qihoo_account_setting_signature", signature);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_signature_edit);

        mModifySignature = new SettingModifySignature();
        // Must run before initViews, because the input layout is built from mSignature; if the
        // intent carries no extras every field stays null.
        initDataFromBundle(getIntent().getExtras());
        initViews();

    }

    private void initViews() {

        mMultiLineInputView = new MultiLineInputLayout(this, findViewById(R.id.multi_line_input_layout), mSignature, MAX_AMOUNT_OF_CHARS);
        initTitleBar();
    }

    private void initTitleBar() {
        SettingTitleBar settingTitleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        settingTitleBar.updateTitle(R.string.qihoo_accounts_setting_personalized_signature);
        settingTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves with RESULT_CANCELED and null data, so the caller sees no signature
                // change.
                exitForBack(Activity.RESULT_CANCELED, null);
            }
        });
        settingTitleBar.showSaveBtn();
        settingTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text at click time, so each save sends what is in the box now, not the
                // launch value.
                String inputText = mMultiLineInputView.getInputText();
                saveSignature(inputText);
            }
        });
    }

    private void initDataFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mQid = savedInstanceState.getString("qihoo_accounts_setting_qid");
            mQ = savedInstanceState.getString("qihoo_account_q");
            mT = savedInstanceState.getString("qihoo_account_t");
            mSignature = savedInstanceState.getString("qihoo_account_setting_signature");
        }
    }

    /**
     * Empty or null text only shows a toast and sends no request; otherwise both success and error
     * close the loading dialog before doing anything else.
     */
    private void saveSignature(final String signature) {
        if (TextUtils.isEmpty(signature)) {
            ToastManager.getInstance().showToast(this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_input_empty));
        } else {
            mModifySignature.request(this, mQid, mQ, mT, signature, new BaseModifyCustomInfo.IModifyCustomInfoListener() {
                @Override
                public void onStart() {
                    mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                            14, mLoadingTimeOutListener);
                }

                @Override
                public void onSuccess() {
                    CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                    Intent intent = new Intent();
                    // Updated only here, after the server accepts the change, so a failed attempt
                    // leaves the previous value in place.
                    mSignature = signature;
                    intent.putExtra("qihoo_account_setting_signature", mSignature);
                    exitForSuccess(intent);
                    ToastManager.getInstance().showToast(mActivity,
                            getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));

                }

                @Override
                public void onError(int errno, int eno, String msg, RpcResponseInfo rpcResponseInfo) {
                    CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                    // The server-supplied msg is shown as is and no exit is called, so the user
                    // can edit and press save again.
                    ToastManager.getInstance().showToast(mActivity, msg);
                }
            });
        }
    }

    /**
     * On timeout this listener only dismisses the dialog; it does nothing with the pending
     * request.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        // Passes whatever dialog the last request opened, covering a screen destroyed while a save
        // is still in progress.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

}
