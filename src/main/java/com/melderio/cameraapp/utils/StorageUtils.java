package com.melderio.cameraapp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Puts the pictures and videos the screens take into the gallery.
 */
public class StorageUtils {
    private static final StorageUtils storageUtils = new StorageUtils();

    public static StorageUtils getStorageUtils() {
        return storageUtils;
    }

    /**
     * Tells the gallery of a media file that is already written.
     */
    public static void saveVideo(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Writes the picture as DCIM/Camera/&lt;name&gt;.jpg and tells the gallery; null when it cannot be written.
     */
    public File saveBmp2Gallery(Context context, Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File file = new File(dir, name + ".jpg");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        saveVideo(context, file);
        return file;
    }
}
