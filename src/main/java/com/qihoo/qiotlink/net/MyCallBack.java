package com.qihoo.qiotlink.net;

import okhttp3.Request;

/**
 * The result of one cloud request, on the main thread: onLoadingBefore before it is sent, then one
 * of onSuccess (2xx, the body), onError (any other status, the body) or onFailure (no answer).
 */
public interface MyCallBack {
    void onLoadingBefore(Request request);

    void onSuccess(String result);

    void onFailure(Request request, Exception e);

    void onError(String error);
}
