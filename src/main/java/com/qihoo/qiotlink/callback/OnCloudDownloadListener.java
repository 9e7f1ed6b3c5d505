package com.qihoo.qiotlink.callback;

/**
 * A cloud file download of QVLManager: bytes done, then success or the failure code.
 */
public interface OnCloudDownloadListener {
    void onDownloadProgress(long progress);

    void onSuccess();

    void onFailed(long code);
}
