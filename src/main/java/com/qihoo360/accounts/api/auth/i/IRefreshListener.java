package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

public interface IRefreshListener {
    void onRefreshSuccess(UserTokenInfo userTokenInfo);

    void onRefreshError(int errorType, int errorCode, String errorMessage);

    /** Q and T no longer sign this account in. */
    void onInvalidQT(int errorType, int errorCode, String errorMessage);

    @Deprecated
    void onInvalidQT(String errorMessage);
}
