package com.qihoo360.accounts.api.http;

/** A request that failed on the way: no answer, or an HTTP status other than 200. */
public class HttpRequestException extends Exception {
    private final int mErrorCode;

    public HttpRequestException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
