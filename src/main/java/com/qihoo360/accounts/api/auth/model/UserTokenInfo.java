package com.qihoo360.accounts.api.auth.model;

import com.qihoo360.accounts.QihooAccount;

import org.json.JSONObject;

import java.util.Map;

/** What a sign-in or register answer gives: the user's fields and the Q and T cookies. */
public class UserTokenInfo {
    public String u;
    public String qid;
    public String q;
    public String t;
    public String nickname;
    public String avatorUrl;
    public String loginEmail;
    public String mobile;

    /** The answer's "user" object and the cookies it set. */
    public static UserTokenInfo from(String account, JSONObject user, Map<String, String> cookies) {
        UserTokenInfo info = new UserTokenInfo();
        info.u = account;
        info.qid = user.optString("qid");
        info.nickname = user.optString("nickname");
        info.avatorUrl = user.optString("head_pic");
        info.loginEmail = user.optString("loginemail");
        info.mobile = user.optString("mobile");
        info.q = cookies.get("Q");
        info.t = cookies.get("T");
        return info;
    }

    public QihooAccount toQihooAccount() {
        return new QihooAccount(u, qid, q, t, nickname, avatorUrl, loginEmail);
    }
}
