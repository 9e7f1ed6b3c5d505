package com.qihoo.qiotlink.qvideosurveillance.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id as the video service knows it: its Android id.
 */
public class DeviceUtils {
    public static String getM2(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
