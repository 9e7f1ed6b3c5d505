package com.qihoo.qiotlink.callback;

import android.graphics.Bitmap;

/**
 * The decrypted picture of a cloud message, or why it could not be had; on the main thread.
 */
public interface OnGetCloudImageCallback {
    void onSuccess(Bitmap bitmap);

    void onFailed(Exception e);
}
