/*
 * Refreshes an account with its current cookies. The refresh call is posted with Q and T, and a
 * good answer becomes a UserTokenInfo that carries the cookies which now sign the account in.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.RpcCall;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads an account's current fields with its Q and T (CommonAccount.refreshUser): the account as
 * it is now, signed in by the same cookies unless the answer sets new ones. Errno 1020: Q and T
 * are no longer valid.
 */
public class RefreshUser {
    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IRefreshListener mListener;

    public RefreshUser(Context context, ClientAuthKey authKey, IRefreshListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void refresh(final String account, final String q, final String t) {
        UserCenterRpc request = new UserCenterRpc(mContext, mAuthKey, "CommonAccount.refreshUser").cookie("Q", q).cookie("T", t);
        RpcCall.post(mContext, request, new RpcCall.Callback() {
            @Override
            public void onAnswer(RpcResponseInfo info) {
                // 1020 is checked before the general nonzero test, so invalid cookies get their
                // own callback.
                if (info.errno == 1020) {
                    mListener.onInvalidQT(10000, info.errno, info.errmsg);
                } else if (info.errno != 0 || info.getJsonObject().optJSONObject("user") == null) {
                    mListener.onRefreshError(10000, info.errno, info.errmsg);
                } else {
                    Map<String, String> cookies = new HashMap<>();
                    // The old cookies go in first and putAll then overwrites them. So an answer
                    // that sets only T yields the old Q and the new T.
                    cookies.put("Q", q);
                    cookies.put("T", t);
                    cookies.putAll(info.getCookies());
                    mListener.onRefreshSuccess(UserTokenInfo.from(account, info.getJsonObject().optJSONObject("user"), cookies));
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String errorDesc) {
                // Transport failures keep RpcCall's type and code.
                mListener.onRefreshError(errorType, errorCode, errorDesc);
            }
        });
    }
}
