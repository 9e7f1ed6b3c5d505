package com.qihoo.qiotlink.utils;

import android.util.Log;

/**
 * The cloud client's log: written to logcat once setLogcatLog(true) was called.
 */
public class LogUtils {
    private static boolean logcatLog = false;

    public static void setLogcatLog(boolean logcatLog) {
        LogUtils.logcatLog = logcatLog;
    }

    public static void e(String tag, String msg) {
        if (logcatLog) {
            Log.e(tag, msg);
        }
    }
}
