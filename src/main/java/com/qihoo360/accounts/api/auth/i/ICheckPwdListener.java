/*
 * Callbacks for a password check: passed, or failed with a type and code.
 */
package com.qihoo360.accounts.api.auth.i;

public interface ICheckPwdListener {
    void onSuccess();

    void onError(int errorType, int errorCode, String errorDesc);
}
