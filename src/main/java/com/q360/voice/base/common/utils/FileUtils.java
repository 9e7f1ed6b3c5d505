/*
 * Creates a file with any missing folders, and deletes a file, returning false when either cannot
 * be done.
 */
package com.q360.voice.base.common.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Creates the file and its folders; false when it cannot.
     */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        // An existing path returns true, even when it is a folder.
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // False also when another process created the file after the exists check.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
