/*
 * Success hands over the whole answer; failure gives the type, code and text.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

public interface ICommonListener {
    void onSuccess(RpcResponseInfo info);

    void onError(int errorType, int errorCode, String errorDesc);
}
