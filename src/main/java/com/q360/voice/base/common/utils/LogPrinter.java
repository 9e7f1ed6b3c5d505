package com.q360.voice.base.common.utils;

import android.util.Log;

import com.q360.voice.base.ApplicationHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log. Lines go to logcat; while writing is enabled they are also appended to
 * fast_connect/sdk_log/sdk.log under the log dir, which FastConnectBootstrap uploads at init.
 */
public class LogPrinter {
    private static final String TAG = "FastConnect";

    private static volatile boolean debug = false;
    private static volatile boolean writeLog = false;

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Turned off while the cached log files are uploaded, so they are not written to meanwhile.
     */
    public static void writeLogEnable(boolean enable) {
        writeLog = enable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (!writeLog) {
            return;
        }
        try {
            File dir = new File(AppInfo.getLogDir(ApplicationHolder.getApplication()), "fast_connect/sdk_log");
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            FileWriter writer = new FileWriter(new File(dir, "sdk.log"), true);
            try {
                writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException | RuntimeException e) {
            // the log file is a convenience: logcat already has the line
        }
    }
}
