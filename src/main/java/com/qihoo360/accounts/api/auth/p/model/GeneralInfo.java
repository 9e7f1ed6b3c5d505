package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONException;
import org.json.JSONObject;

/** errno and errmsg of an answer. */
public class GeneralInfo {
    public int errno = -1;
    public String errmsg;

    /** False when the body is not a JSON object with an errno. */
    public boolean from(String data) {
        try {
            JSONObject json = new JSONObject(data);
            errno = json.getInt("errno");
            errmsg = json.optString("errmsg");
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }
}
