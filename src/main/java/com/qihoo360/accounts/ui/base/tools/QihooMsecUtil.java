package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The dynamic-password app. This build knows no such app on the device, so the launch fails and
 * the download page opens in the browser.
 */
public class QihooMsecUtil {
    public static boolean launchAppQucMsec(Context context) {
        return false;
    }

    public static void toDownloadQucMsecWebView(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
