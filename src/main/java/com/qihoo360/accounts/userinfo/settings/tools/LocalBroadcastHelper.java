/*
 * A singleton on the application context that announces ACTION_ACCOUNT_CHANGED to receivers in
 * this app's own package, with the account as the "data" extra.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.accounts.QihooAccount;

/** Tells the app's own receivers that the signed-in account changed (new cookies, fields or another account). */
public class LocalBroadcastHelper {
    public static final String ACTION_ACCOUNT_CHANGED = "com.qihoo360.accounts.action.ACCOUNT_CHANGED";
    private static LocalBroadcastHelper sInstance;
    private final Context mContext;

    private LocalBroadcastHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalBroadcastHelper(context);
        }
        return sInstance;
    }

    public void sendBroadcast(QihooAccount account) {
        // setPackage limits delivery to components of this package, so other apps never receive
        // the account.
        mContext.sendBroadcast(new Intent(ACTION_ACCOUNT_CHANGED).setPackage(mContext.getPackageName()).putExtra("data", account));
    }
}
