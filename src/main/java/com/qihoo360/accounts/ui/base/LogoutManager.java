/*
 * Signs an account out on the server by posting CommonAccount.logout with its Q and T as cookies.
 * onStart fires before the request; an answer with errno 0 becomes onSuccess, while any other
 * errno or a transport failure goes through one error path. There a force-logout listener is told
 * of success instead, and any other listener gets onError with a message from ErrorMessageManager.
 */
package com.qihoo360.accounts.ui.base;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.RpcCall;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;

/** Signs an account out on the server (CommonAccount.logout), ending its Q and T. */
public class LogoutManager {
    public interface ILogoutListener {
        void onStart();

        void onSuccess();

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);

        /** True: a failed sign-out counts as done (the account is dropped locally anyway). */
        boolean isForceLogout();
    }

    public void logout(final Context context, QihooAccount account, final ILogoutListener listener) {
        listener.onStart();
        UserCenterRpc request = new UserCenterRpc(context, ClientAuthKey.getInstance(), "CommonAccount.logout")
                .cookie("Q", account.mQ).cookie("T", account.mT);
        RpcCall.post(context, request, new RpcCall.Callback() {
            @Override
            public void onAnswer(RpcResponseInfo info) {
                if (info.errno == 0) {
                    listener.onSuccess();
                } else {
                    // A refusal by the server is reported with error type 10000 and the server's
                    // errno, and the answer is passed along; transport failures pass null instead.
                    onError(10000, info.errno, info.errmsg, info);
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String errorDesc) {
                onError(errorType, errorCode, errorDesc, null);
            }

            private void onError(int errorType, int errorCode, String errorDesc, RpcResponseInfo info) {
                // isForceLogout is asked when the failure arrives, not when the sign-out starts.
                if (listener.isForceLogout()) {
                    listener.onSuccess();
                } else {
                    listener.onError(errorType, errorCode,
                            ErrorMessageManager.getErrorMessage(context, errorType, errorCode, errorDesc), info);
                }
            }
        });
    }
}
