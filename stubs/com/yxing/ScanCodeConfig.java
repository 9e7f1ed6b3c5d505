package com.yxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * Plain replacement of the YXing scanner's configuration: built with {@link #create}, it starts
 * the scanner screen for a result under request code {@link #QUESTCODE}; the screen answers
 * RESULT_OK with the decoded text in the extra {@link #CODE_KEY}. The look of the scan frame
 * (style, size, frame, shadow, scan line) is accepted and not drawn: the camera preview is a
 * stand-in. Codes are decoded with ZXing.
 */
public class ScanCodeConfig implements Serializable {
    public static final int QUESTCODE = 1;
    public static final String CODE_KEY = "code";
    static final String CONFIG_KEY = "scan_config";

    private transient Activity activity;
    boolean playAudio;
    int audioId;

    public static Builder create(Activity activity) {
        return new Builder(activity);
    }

    public void start(Class<?> scanActivity) {
        Intent intent = new Intent(activity, scanActivity);
        intent.putExtra(CONFIG_KEY, this);
        activity.startActivityForResult(intent, QUESTCODE);
    }

    /** The text of the code in the picture at uri, or null when it holds none. */
    public static String scanningImage(Activity activity, Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return decode(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    public static class Builder {
        private final ScanCodeConfig config = new ScanCodeConfig();

        Builder(Activity activity) {
            config.activity = activity;
        }

        public Builder setPlayAudio(boolean playAudio) {
            config.playAudio = playAudio;
            return this;
        }

        /** The raw resource played when a code is read, if setPlayAudio is on. */
        public Builder setAudioId(int audioId) {
            config.audioId = audioId;
            return this;
        }

        public Builder setStyle(int style) {
            return this;
        }

        public Builder setScanSize(int size, int offsetX, int offsetY) {
            return this;
        }

        public Builder setShowFrame(boolean showFrame) {
            return this;
        }

        public Builder setFrameColor(int color) {
            return this;
        }

        public Builder setFrameRaduis(int radius) {
            return this;
        }

        public Builder setFrameWith(int width) {
            return this;
        }

        public Builder setFrameLenth(int length) {
            return this;
        }

        public Builder setShowShadow(boolean showShadow) {
            return this;
        }

        public Builder setShaowColor(int color) {
            return this;
        }

        public Builder setScanMode(int mode) {
            return this;
        }

        public Builder setScanDuration(int duration) {
            return this;
        }

        public Builder setScanBitmapId(int bitmapId) {
            return this;
        }

        public ScanCodeConfig buidler() {
            return config;
        }
    }
}
