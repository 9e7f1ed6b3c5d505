// Plain stand-in for the player SDK's record segment (com.qihoo.videocloud.godsees): start and length in ms.
package com.qihoo.videocloud.godsees;

public class QHVCNetGodSeesRecordTimeline {
    private long startMS, durationMS;

    public QHVCNetGodSeesRecordTimeline(long startMS, long durationMS) {
        this.startMS = startMS;
        this.durationMS = durationMS;
    }

    public long getStartMS() {
        return startMS;
    }

    public long getDurationMS() {
        return durationMS;
    }

    public void setStartMS(long startMS) {
        this.startMS = startMS;
    }

    public void setDurationMS(long durationMS) {
        this.durationMS = durationMS;
    }
}
