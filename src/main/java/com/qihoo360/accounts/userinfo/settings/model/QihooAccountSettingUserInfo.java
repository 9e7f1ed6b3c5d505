/*
 * Reads the "info" object of a JSON reply into public fields in the constructor. Missing keys take
 * the optString, optInt and optBoolean defaults ("", 0, false) instead of throwing. The area name
 * is looked up through ProvinceHelper's static getAreaName, so it stays "" unless that helper has
 * read its list first. clear() resets the fields for display after signing out.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import android.text.TextUtils;

import com.qihoo360.accounts.userinfo.settings.tools.ProvinceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The profile that CommonAccount.getUserInfo answers ("info"): avatar, names, sex (1 male, 2
 * female), birthday, area ("p_c", shown as "province city"), signature, mobile, login e-mail and
 * the bound third-party accounts by platform. The user name can be set while it is empty.
 */
public class QihooAccountSettingUserInfo {
    public String mAvatarUrl;
    public String mUsername;
    public boolean mEditUsername;
    public String mNickname;
    public int mSex;
    public String mBirthday;
    /**
     * -1 means no area. It stays -1 unless "area" splits into exactly two parts.
     */
    public int mProvince = -1;
    public int mCity = -1;
    public String mAreacd;
    public String mSignature;
    public String mMobile;
    public String mLoginEmail;
    public boolean mIsShadow;
    public ArrayList<BindAuthModel> mWeChatList = new ArrayList<>();
    public ArrayList<BindAuthModel> mQQList = new ArrayList<>();
    public ArrayList<BindAuthModel> mSinaList = new ArrayList<>();

    public QihooAccountSettingUserInfo(JSONObject json) {
        JSONObject info = json.optJSONObject("info");
        // A reply without "info" is read as an empty object, so every field takes its default.
        if (info == null) {
            info = new JSONObject();
        }
        mAvatarUrl = info.optString("head_pic");
        mUsername = info.optString("username");
        // The name can be edited only while the server sent none.
        mEditUsername = TextUtils.isEmpty(mUsername);
        mNickname = info.optString("nickname");
        mSex = info.optInt("sex");
        mBirthday = info.optString("birthday");
        // Example: "12_3" gives province 12 and city 3. An empty area splits into one part and
        // leaves both at -1. A part that is not a number throws NumberFormatException out of the
        // constructor.
        String[] area = info.optString("area").split("_");
        if (area.length == 2) {
            mProvince = Integer.parseInt(area[0]);
            mCity = Integer.parseInt(area[1]);
        }
        // The result is "" when ProvinceHelper has no instance yet or has no such province or
        // city.
        mAreacd = ProvinceHelper.getAreaName(mProvince, mCity);
        mSignature = info.optString("sign");
        mMobile = info.optString("mobile");
        mLoginEmail = info.optString("loginemail");
        mIsShadow = info.optBoolean("is_shadow");
        JSONArray binds = info.optJSONArray("bind_list");
        // A missing bind_list skips the loop entirely.
        for (int i = 0; binds != null && i < binds.length(); i++) {
            JSONObject obj = binds.optJSONObject(i);
            BindAuthModel data = new BindAuthModel();
            data.mAppName = obj.optString("bind_app");
            data.mBindUid = obj.optString("bind_uid");
            data.mBindUsername = obj.optString("bind_uname");
            data.mBindTime = obj.optString("bind_time");
            data.mBindAvatarUrl = obj.optString("bind_head");
            // The names are matched case-sensitively, and an entry for any other app is read but
            // kept nowhere.
            if ("weixin".equals(data.mAppName)) {
                mWeChatList.add(data);
            } else if ("qq".equals(data.mAppName)) {
                mQQList.add(data);
            } else if ("Sina".equals(data.mAppName)) {
                mSinaList.add(data);
            }
        }
    }

    /** After signing out: nothing of the account is shown any more. */
    public void clear() {
        // Strings are set to "" rather than null, so callers showing them need no null checks.
        mAvatarUrl = mUsername = mNickname = mBirthday = mAreacd = mSignature = mMobile = mLoginEmail = "";
        mEditUsername = false;
        mIsShadow = false;
        mSex = 0;
        mProvince = mCity = -1;
        mWeChatList.clear();
        mQQList.clear();
        mSinaList.clear();
    }
}
