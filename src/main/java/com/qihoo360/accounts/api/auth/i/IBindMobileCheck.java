/*
 * Callbacks for a check of a phone number's binding state: one for each state the server can
 * report, one for a state not listed, and one for a failed request.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

public interface IBindMobileCheck {
    void onMobileUnregister(RpcResponseInfo info);

    void onMobileExistCanNotUnBind(RpcResponseInfo info);

    void onMobileExistCanUnBind(RpcResponseInfo info);

    void onMobileCouldMultiBindWithTips(RpcResponseInfo info);

    void onMobileCouldMultiBindNoTips(RpcResponseInfo info);

    void onErrorNoSuchStatus(int errorType, RpcResponseInfo info);

    void onError(int errorType, int errorCode, String errorDesc);
}
