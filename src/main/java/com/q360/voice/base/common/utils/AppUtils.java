package com.q360.voice.base.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.q360.voice.base.ApplicationHolder;

import java.util.Locale;

public class AppUtils {

    public static String getStringById(int resId) {
        return ApplicationHolder.getApplication().getString(resId);
    }

    /**
     * Language and country joined by "_", e.g. "zh_CN"; just the language when there is no country.
     */
    public static String getLocaleTag() {
        return Locale.getDefault().toString();
    }

    /**
     * The name the host app shows for itself.
     */
    public static String getAppChannel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Opens the url in the browser; nothing happens when no app can show it.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogPrinter.e("openUrl " + url + ": " + e.getMessage());
        }
    }
}
