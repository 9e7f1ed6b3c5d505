/*
 * Callbacks for a phone check: passed, result unknown, or failed.
 */
package com.qihoo360.accounts.api.auth.i;

public interface ICheckPhoneListener {
    void onSuccess();

    void onResultUnKnow();

    void onError(int errorType, int errorCode, String errorDesc);
}
