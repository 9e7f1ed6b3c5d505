package com.qihoo.qiotlink.net;

import com.qihoo.qiotlink.bean.KeysBean;

import okhttp3.Request;

/**
 * The result of get_keys: onSuccess gets the parsed body with the key indexes and the keys, which
 * share their positions.
 */
public interface KeyCallBack {
    void onLoadingBefore(Request request);

    void onSuccess(KeysBean keysBean, int[] keyIndexes, String[] keys);

    void onFailure(Request request, Exception e);

    void onError(String error);
}
