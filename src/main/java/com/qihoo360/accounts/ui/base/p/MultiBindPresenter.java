/*
 * Drives the shared-number bind page. onCreate shows the prompt from the options, and the continue
 * button sends a BindMobile request with the number, q and code that the options carry. exitBound
 * turns a bind response into a signed-in account and closes the pages; it is public and static and
 * needs only an activity and the response.
 */
package com.qihoo360.accounts.ui.base.p;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.BindMobile;
import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;

import org.json.JSONObject;

/**
 * Confirms binding a phone number that other accounts use too: with the agreement ticked,
 * "continue" binds it (force_bind 2) with the code already sent, and the pages close as exitBound.
 */
public class MultiBindPresenter extends AbsBasePresenter<com.qihoo360.accounts.ui.base.v.IMultiBindView> {
    private Bundle mArgs;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mArgs = args;
        mView.showPrompt(args.getString("qihoo_account_multi_bind_prompt"));
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.onContinueButtonClick(new UserActionCallback() {
            @Override
            public void call() {
                // An unticked agreement stops here with the error message that ErrorMessageManager
                // gives for type 10002, code 201010, and no request is made.
                if (!mView.isProtocolChecked()) {
                    ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, 10002, 201010, ""));
                    return;
                }
                final String mobile = mArgs.getString("qihoo_account_mobile");
                new BindMobile(mActivity, ClientAuthKey.getInstance(), new ICommonListener() {
                    @Override
                    public void onSuccess(RpcResponseInfo info) {
                        // Success goes straight to exitBound, without a toast.
                        exitBound(mActivity, info);
                    }

                    @Override
                    public void onError(int errorType, int errorCode, String errorDesc) {
                        // On error the page stays open with a toast, so the user may tap continue
                        // again.
                        ToastManager.getInstance().showToast(mActivity,
                                ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorDesc));
                    }
                }).request("Q", mArgs.getString("qihoo_account_q"), mobile, mArgs.getString("qihoo_account_sms_code", ""), "2", "1");
            }
        });
    }

    /** A number bound: the pages close with result 2834 and the account with its new cookies ("qihoo_account_user_info"). */
    public static void exitBound(AppViewActivity activity, RpcResponseInfo info) {
        // The response's user object supplies the account name (loginemail), and with the response
        // cookies it builds the token.
        JSONObject user = info.getJsonObject().optJSONObject("user");
        UserTokenInfo token = UserTokenInfo.from(user.optString("loginemail"), user, info.getCookies());
        activity.exitForBack(2834, new Intent().putExtra("qihoo_account_user_info", token.toQihooAccount()));
    }
}
