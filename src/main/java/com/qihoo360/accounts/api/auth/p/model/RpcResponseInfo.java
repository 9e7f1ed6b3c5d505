/*
 * Parses an answer body: the base class reads errno and errmsg, then the whole JSON object is kept
 * for callers, while the cookies the transport collected are attached separately through
 * setCookies.
 */
package com.qihoo360.accounts.api.auth.p.model;

import com.qihoo360.accounts.api.CoreConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A whole answer: errno, errmsg, the JSON itself and the cookies it set. */
public class RpcResponseInfo extends GeneralInfo {
    private JSONObject mJson;
    private Map<String, String> mCookies = new HashMap<>();

    public RpcResponseInfo() {
    }

    public RpcResponseInfo(CoreConstant.ResponseDataType type) {
    }

    @Override
    public boolean from(String data) {
        // A body without an integer errno fails here, so getJsonObject stays null; for example
        // "{}" returns false and errno keeps its default of -1.
        if (!super.from(data)) {
            return false;
        }
        try {
            mJson = new JSONObject(data);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public JSONObject getJsonObject() {
        return mJson;
    }

    public void setCookies(Map<String, String> cookies) {
        mCookies = cookies;
    }

    public Map<String, String> getCookies() {
        return mCookies;
    }
}
