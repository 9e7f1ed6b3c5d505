package com.q360.voice.base.common.utils;

import android.os.SystemClock;

public class ClickUtils {
    private static long lastClickTime;

    /**
     * True for a click less than 500 ms after the one before it.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
