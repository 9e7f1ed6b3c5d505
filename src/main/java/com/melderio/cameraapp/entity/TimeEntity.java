/*
 * Pairs one QHVCNetGodSeesRecordTimeline, whose start and duration TimeLineEntity reads, with an
 * int color; both fields are public, and TimeLineEntity reads them directly.
 */
package com.melderio.cameraapp.entity;

import com.qihoo.videocloud.godsees.QHVCNetGodSeesRecordTimeline;

//时间轴切片对象, 带颜色
public class TimeEntity {
    public QHVCNetGodSeesRecordTimeline qhvcNetGodSeesRecordTimeline;
    public int color;

    public TimeEntity(QHVCNetGodSeesRecordTimeline qhvcNetGodSeesRecordTimeline, int color) {
        this.qhvcNetGodSeesRecordTimeline = qhvcNetGodSeesRecordTimeline;
        this.color = color;
    }

    @Override
    public String toString() {
        return "TimeEntity{" +
                "qhvcNetGodSeesRecordTimeline=" + qhvcNetGodSeesRecordTimeline +
                ", color=" + color +
                '}';
    }
}
