package com.qihoo.qiotlink.callback;

import com.qihoo.qiotlink.bean.RecordTime;
import com.qihoo.videocloud.godsees.QHVCGodSeesRecordTimeline;

import java.util.ArrayList;

/**
 * The card record time line that QVLManager asked the device for, or why it could not.
 */
public interface OnQVLTimelinesListener {
    void onGetRecordTimelines(String sessionId, ArrayList<RecordTime> recordTimes, QHVCGodSeesRecordTimeline[] timelines);

    void onFail(String sessionId, int reqType, String msg, Throwable throwable);
}
