package com.qihoo360.accounts.userinfo.settings.tools;

import android.os.Environment;

public class SDCardUtils {
    /** Whether the shared storage, where the photos are written, is mounted. */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
