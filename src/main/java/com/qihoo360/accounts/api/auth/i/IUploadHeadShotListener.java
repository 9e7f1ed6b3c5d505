package com.qihoo360.accounts.api.auth.i;

public interface IUploadHeadShotListener {
    /** url: the new avatar; q and t: the cookies that sign the account in from now on. */
    void onUploadSuccess(String url, String q, String t);

    void onUploadError(int errorType, int errorCode, String errorMessage);
}
