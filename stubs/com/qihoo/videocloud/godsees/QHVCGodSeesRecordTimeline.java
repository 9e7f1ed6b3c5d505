// Plain stand-in for the player SDK's typed record segment (com.qihoo.videocloud.godsees): start and length in ms.
package com.qihoo.videocloud.godsees;

public class QHVCGodSeesRecordTimeline extends QHVCNetGodSeesRecordTimeline {
    public QHVCGodSeesRecordTimeline(long startMS, long durationMS) {
        super(startMS, durationMS);
    }
}
