package com.qihoo.qiotlink.callback;

import com.qihoo.videocloud.godsees.QHVCNetGodSeesDownloadRecordFileStatus;

/**
 * What a card record download of QVLManager reports: the start, its progress and end, and a stop
 * asked for by the device.
 */
public interface OnQVLDownloadListener {
    void onSuccess();

    void onFailed(int code, String msg);

    void onRecordFileDownloadProgress(String downloadId, QHVCNetGodSeesDownloadRecordFileStatus status);

    void onRecordFileDownloadComplete(String downloadId, int result, QHVCNetGodSeesDownloadRecordFileStatus status);

    void onUserRequestDeviceStop(String downloadId, int status, String reason);
}
