/*
 * Adapts a list of TimeEntity slices to MyTimeRulerBar.ColorScale, so the ruler can ask for each
 * slice's start, end and color by index. Each call reads the list directly; nothing is cached, and
 * the constructor keeps the caller's list reference.
 */
package com.melderio.cameraapp.entity;

import com.melderio.cameraapp.view.MyTimeRulerBar;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesRecordTimeline;

import java.util.List;

//时间轴List, 作为MyTimeRulerBar.ColorScale的实现提供各时间段的起止和颜色
public class TimeLineEntity implements MyTimeRulerBar.ColorScale {

    public List<TimeEntity> list;

    /**
     * Leaves list null; it must be assigned before any ColorScale method runs, because getSize
     * calls list.size().
     */
    public TimeLineEntity() {

    }

    public TimeLineEntity(List<TimeEntity> list) {
        this.list = list;
    }

    @Override
    public int getSize() {
        return list.size();
    }

    @Override
    public long getStart(int i) {
        // Valid indices run from 0 to getSize() - 1; List.get throws IndexOutOfBoundsException
        // outside that range.
        return list.get(i).qhvcNetGodSeesRecordTimeline.getStartMS();
    }

    @Override
    public long getEnd(int i) {
        // The end is derived as start plus duration; for example, start 60000 and duration 15000
        // give 75000, and a zero duration makes the end equal the start.
        QHVCNetGodSeesRecordTimeline qhvcNetGodSeesRecordTimeline = list.get(i).qhvcNetGodSeesRecordTimeline;
        return qhvcNetGodSeesRecordTimeline.getStartMS() + qhvcNetGodSeesRecordTimeline.getDurationMS();
    }

    @Override
    public int getColor(int i) {
        return list.get(i).color;
    }

    @Override
    public String toString() {
        return "TimeLineEntity{" +
                "list=" + list +
                '}';
    }
}
