package com.qihoo.cloud.logger.utils;

import android.content.Context;
import android.provider.Settings;

public class AndroidUtils {

    /**
     * The device's Android id, or "" when it cannot be read.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Throwable e) {
            return "";
        }
    }
}
