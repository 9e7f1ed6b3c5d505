package com.qihoo360.accounts.ui.tools;

import com.qihoo360.accounts.ui.AccountActivity;

/** The activity that hosts the sign-in pages; this build has one host for the full and the narrow page. */
public class LoginPageActivityTools {
    public static Class getLoginPageActivityWithoutSso(boolean isFullPage) {
        return AccountActivity.class;
    }
}
