/*
 * Gives every caller one lazily made QVSSDKManager, which forwards each session call unchanged to
 * a single QVSsdk built with the builder's default settings. Sessions are named by the caller's
 * sessionId, so a session made through createSession is later destroyed, or has RTC started and
 * stopped, by passing that same id.
 */
package com.qihoo.qiotlink.manager;

import android.content.Context;

import com.qihoo.iot.qvideosurveillance.QVSPlayCallback;
import com.qihoo.iot.qvideosurveillance.QVSRTCCallback;
import com.qihoo.iot.qvideosurveillance.QVSSessionDestoryCallBack;
import com.qihoo.iot.qvideosurveillance.QVSsdk;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.videocloud.view.QHVCTextureView;

/**
 * The app's way to the video sessions: one QVSsdk shared by every screen.
 */
public class QVSSDKManager {

    /**
     * volatile makes the fully built instance visible to other threads once the double-checked
     * lock in getInstance publishes it.
     */
    private static volatile QVSSDKManager qvssdkManager;
    private final QVSsdk qvSsdk = new QVSsdk.Builder().build();

    private QVSSDKManager() {
    }

    public static QVSSDKManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // keeps two threads that both saw null from building two managers.
        if (qvssdkManager == null) {
            synchronized (QVSSDKManager.class) {
                if (qvssdkManager == null) {
                    qvssdkManager = new QVSSDKManager();
                }
            }
        }
        return qvssdkManager;
    }

    /**
     * 实时视频或卡录回放
     */
    public void createSession(Context context, String pk, String dn, String sessionId, SessionType sessionType, QHVCTextureView qhvcTextureView, QVSPlayCallback callback) {
        qvSsdk.createSession(context, pk, dn, sessionId, sessionType, qhvcTextureView, callback);
    }

    /**
     * 不带播放器的会话，用于查询时间段内的卡录
     */
    public void createSession(Context context, String pk, String dn, String sessionId, SessionType sessionType, QVSPlayCallback callback, long startTime, long endTime) {
        qvSsdk.createSession(context, pk, dn, sessionId, sessionType, callback, startTime, endTime);
    }

    public void setStreamType(int streamType) {
        qvSsdk.setStreamType(streamType);
    }

    public void destorySession(String sessionId) {
        qvSsdk.destorySession(sessionId);
    }

    public void destorySession(String sessionId, QVSSessionDestoryCallBack callback) {
        qvSsdk.destorySession(sessionId, callback);
    }

    public void startRTC(String sessionId, QVSRTCCallback callback) {
        qvSsdk.startRTC(sessionId, callback);
    }

    public void stopRTC(String sessionId, QVSRTCCallback callback) {
        qvSsdk.stopRTC(sessionId, callback);
    }
}
