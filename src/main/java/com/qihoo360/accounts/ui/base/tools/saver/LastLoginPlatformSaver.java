package com.qihoo360.accounts.ui.base.tools.saver;

import android.content.Context;

/** Remembers the platform of the last sign-in ("default_360" for an account of this server). */
public class LastLoginPlatformSaver {
    private final Context mContext;

    public LastLoginPlatformSaver(Context context) {
        mContext = context;
    }

    public void saveData(String platform) {
        mContext.getSharedPreferences("qihoo_accounts", Context.MODE_PRIVATE).edit()
                .putString("last_login_platform", platform).apply();
    }
}
