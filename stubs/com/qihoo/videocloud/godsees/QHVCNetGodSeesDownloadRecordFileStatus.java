// Plain stand-in for the player SDK's record download status (com.qihoo.videocloud.godsees):
// the span asked for and how far the download has come, in ms.
package com.qihoo.videocloud.godsees;

public class QHVCNetGodSeesDownloadRecordFileStatus {
    private final long userStartTimeMs, userEndTimeMs, currentDownloadTimeMs;

    public QHVCNetGodSeesDownloadRecordFileStatus(long userStartTimeMs, long userEndTimeMs, long currentDownloadTimeMs) {
        this.userStartTimeMs = userStartTimeMs;
        this.userEndTimeMs = userEndTimeMs;
        this.currentDownloadTimeMs = currentDownloadTimeMs;
    }

    public long getUserStartTimeMs() {
        return userStartTimeMs;
    }

    public long getUserEndTimeMs() {
        return userEndTimeMs;
    }

    public long getCurrentDownloadTimeMs() {
        return currentDownloadTimeMs;
    }
}
