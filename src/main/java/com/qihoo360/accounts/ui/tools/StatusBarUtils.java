package com.qihoo360.accounts.ui.tools;

import android.app.Activity;
import android.os.Build;

import com.qihoo360.accounts.ui.R;

/** Colours the status bar like the title bars of the account screens. */
public class StatusBarUtils {
    public static void setStatusBarBackground(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.qihoo_accounts_status_bar));
        }
    }
}
