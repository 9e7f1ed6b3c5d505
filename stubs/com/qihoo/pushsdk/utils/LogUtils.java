package com.qihoo.pushsdk.utils;

import android.util.Log;

/**
 * Plain stand-in of the push SDK's log.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
