package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

/** One app entry of a CS auth answer. */
public class CsAuthResult {
    public JSONObject mJson;

    public void from(JSONObject json) {
        mJson = json;
    }
}
