package com.qihoo.qiotlink.bean;

/**
 * One recorded span of a camera's time line, start and end in milliseconds.
 */
public class RecordTime {
    private final long start;
    private final long end;

    public RecordTime(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
