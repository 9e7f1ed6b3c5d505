package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;

/** The e-mail that waits for activation, its mail page and the password typed with it. */
public class EmailActiveHelper {
    private static String sEmailName;
    private static String sEmailUrl;
    private static String sEmailPwd;

    public static void setEmailName(Context context, String name) {
        sEmailName = name;
    }

    public static void setEmailUrl(Context context, String url) {
        sEmailUrl = url;
    }

    public static void setEmailPwd(Context context, String pwd) {
        sEmailPwd = pwd;
    }

    public static String getEmailName() {
        return sEmailName;
    }

    public static String getEmailUrl() {
        return sEmailUrl;
    }
}
