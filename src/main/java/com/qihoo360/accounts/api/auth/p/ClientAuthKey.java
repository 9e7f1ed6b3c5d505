package com.qihoo360.accounts.api.auth.p;

import android.util.Log;

/**
 * The client's identity towards the sign-in server: one per process. It carries the page
 * language, which every request sends along.
 */
public class ClientAuthKey {
    private static final ClientAuthKey INSTANCE = new ClientAuthKey();
    private static String sLanguage = "zh";

    public static ClientAuthKey getInstance() {
        return INSTANCE;
    }

    public static void setQucLanguage(String language) {
        sLanguage = language;
    }

    public String getLanguage() {
        return sLanguage;
    }

    public static void reportException(int errorCode, String message, Throwable e) {
        Log.w("ClientAuthKey", "request failed " + errorCode + ": " + message, e);
    }
}
