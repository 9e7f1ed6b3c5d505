/*
 * Reports an operation's result as success, failure or timeout, each with a string.
 */
package com.q360.fastconnect.ap.aplibs.callback;

public interface ResultCallback {

    void onSuccess(String data);

    void onFailure(String error);

    void onTimeout(String data);

}
