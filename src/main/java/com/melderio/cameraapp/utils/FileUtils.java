/*
 * Resolves a "/360/" folder under external storage, creating it when absent, and returns its
 * absolute path.
 */
package com.melderio.cameraapp.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    private static final String PREFIX_VIDEO_HANDLER = "vide";
    private static final String PREFIX_AUDIO_HANDLER = "soun";

    /**
     * 取外部存储下的/360/目录，不存在时创建
     *
     * @return 目录
     */
    public static String getIDFileSdcardPath() {
        // replace collapses any doubled slash left by joining the storage root and "/360/".
        String audioPath = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/360/").replace("//", "/");
        File file = new File(audioPath);
        if (!file.exists()) {
            // The mkdirs result is only logged.
            LogUtils.v(LogUtils.TAG, "mkdirs:" + file.mkdirs());
        }
        return file.getAbsolutePath();
    }
}
