/*
 * Keeps the signed-in account as Gson JSON under one preferences key: save overwrites it, get
 * parses it back or returns null when nothing is stored, and clear removes it.
 */
package com.melderio.cameraapp.login;

import android.content.Context;

import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.utils.SpUtils;
import com.qihoo360.accounts.QihooAccount;

/**
 * The signed-in account, kept in the app's preferences until sign-out clears it.
 */
public class ManageLogin {
    private static final String KEY = "sp_login_account";

    public static QihooAccount get(Context context) {
        String json = SpUtils.getSpUtils(context, CameraApplication.spName).getStringValue(KEY, null);
        // Malformed stored JSON makes Gson throw JsonSyntaxException rather than return null.
        return json == null ? null : new Gson().fromJson(json, QihooAccount.class);
    }

    public static void save(Context context, QihooAccount account) {
        SpUtils.getSpUtils(context, CameraApplication.spName).putValue(KEY, new Gson().toJson(account));
    }

    public static void clear(Context context) {
        SpUtils.getSpUtils(context, CameraApplication.spName).removeValue(KEY);
    }
}
