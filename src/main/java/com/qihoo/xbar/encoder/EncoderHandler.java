/*
 * Wraps a native library that renders a source string into an image file and loads that file as an
 * Android Bitmap. encodeBitmap has encodeFile write a 24-bit BMP into the app cache directory,
 * then decodes it back as RGB_565.
 */
package com.qihoo.xbar.encoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class EncoderHandler {

    static {
        // Runs once when the class is initialised, before any native method below can be called.
        System.loadLibrary("xbar");
    }

    public Bitmap encodeBitmap(Context context, String source, int code_type) throws Exception {
        String filepath = context.getCacheDir().getAbsolutePath() + "/qr_image.bmp";

        encodeFile(source,code_type,filepath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeFile returns null when the file cannot be decoded, and that null is passed
        // straight back to the caller.
        Bitmap bitmap = BitmapFactory.decodeFile(filepath,options);

        return bitmap;

    }

    public void encodeFile(String source, int code_type, String file) throws Exception {
        int result = encodeBmp888(source, code_type, file);

        // Any nonzero native status becomes an exception carrying that number.
        if(result != 0) {
            throw new Exception("encode error: "+result);
        }
    }

    public native int encodeSvg(String source, String filepath);
    public native int encodeBmp888(String source, int code_type, String filepath);
    public native int encodeBmp565(String source, int code_type, String filepath);
}
