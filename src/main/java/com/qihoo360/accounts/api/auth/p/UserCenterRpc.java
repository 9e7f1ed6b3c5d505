/*
 * Describes one POST to the fixed server URL: the constructor seeds the form with the method name
 * and the auth key's language, params and cookie add fields and cookies and return this for
 * chaining, and the getters hand both maps to the HTTP layer.
 */
package com.qihoo360.accounts.api.auth.p;

import android.content.Context;

import com.qihoo360.accounts.api.http.IHttpPostHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/** One call of the sign-in server: its method name, form fields and cookies. */
public class UserCenterRpc implements IHttpPostHelper {
    public static final String URL = "https://api.accounts.example/rpc";

    /**
     * Insertion-ordered, so "method" and "lang" are sent first; putting a key again replaces its
     * value in its old position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, String> mCookies = new LinkedHashMap<>();

    public UserCenterRpc(Context context, ClientAuthKey authKey, String method) {
        mParams.put("method", method);
        mParams.put("lang", authKey.getLanguage());
    }

    public UserCenterRpc params(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public UserCenterRpc cookie(String name, String value) {
        mCookies.put(name, value);
        return this;
    }

    @Override
    public String getUrl() {
        return URL;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public Map<String, String> getCookies() {
        return mCookies;
    }
}
