package com.qihoo.qiotlink.utils;

import java.io.File;

/**
 * File helpers of the cloud client.
 */
public class FileUtils {

    /**
     * The file's length in bytes, 0 when it doesn't exist.
     */
    public static long getFileLen(String path) {
        return new File(path).length();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean makeDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
