package com.qihoo.sdk.myreport.common;

import android.content.Context;

import java.io.File;

/**
 * The SDK's folder and its settings.
 */
public final class ReportSettings {
    /** The longest first delay, in seconds, that a starting timer waits for. */
    private static final long MAX_DELAY = 30;

    public static long getMaxDelay(Context context) {
        return MAX_DELAY;
    }

    /** A file of the SDK's folder, which all the app's processes share. */
    public static File getFile(Context context, String name) {
        return new File(context.getDir("myreport", Context.MODE_PRIVATE), name);
    }
}
