/*
 * Reads a whole file as UTF-8 text, and writes text as UTF-8 in place of the file's contents.
 */
package com.qihoo.sdk.myreport.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileUtils {

    /** The file's text, or null when there is no such file. */
    public static String readString(File file) throws IOException {
        // A directory or a missing path is not a file, so either one gives null instead of an
        // exception.
        if (!file.isFile()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeString(File file, String text) throws IOException {
        // FileOutputStream empties any existing file first, and the stream is closed even when
        // writing fails.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
