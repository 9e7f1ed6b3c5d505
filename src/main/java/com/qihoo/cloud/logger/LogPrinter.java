/*
 * Wraps Android logging behind a static debug switch. The switch is off until setDebug(true) is
 * called, so every method does nothing by default.
 */
package com.qihoo.cloud.logger;

import android.util.Log;

public class LogPrinter {
    public static final String TAG = "CloudLogger";

    private static boolean isDebug;

    public static void setDebug(boolean isDebug) {
        LogPrinter.isDebug = isDebug;
    }

    public static void d(String s) {
        if (isDebug) {
            Log.d(TAG, s);
        }
    }

    /**
     * Prefixes the tag with CloudLogger and a dash, unlike i and e, which use the tag as given.
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(TAG + "-" + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
