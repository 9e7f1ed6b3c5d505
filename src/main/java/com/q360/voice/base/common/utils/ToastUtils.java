/*
 * Shows a short toast from a text or a string resource through the application context, so no
 * Activity is needed.
 */
package com.q360.voice.base.common.utils;

import android.widget.Toast;

import com.q360.voice.base.ApplicationHolder;

public class ToastUtils {

    public static void appShowMsg(String msg) {
        Toast.makeText(ApplicationHolder.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void appShowMsg(int resId) {
        Toast.makeText(ApplicationHolder.getApplication(), resId, Toast.LENGTH_SHORT).show();
    }
}
