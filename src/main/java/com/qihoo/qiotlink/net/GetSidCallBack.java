package com.qihoo.qiotlink.net;

/**
 * The result of the cloud login: the session id, the token to set for later requests and the
 * push alias; or the error code or message.
 */
public interface GetSidCallBack {
    void onSuccess(String sid, String token, String pushAlias);

    void onError(String error);
}
