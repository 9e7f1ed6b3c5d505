// Plain stand-in for the player SDK's link to the camera (com.qihoo.videocloud.api.QHVCNetGodSees).
// It moves no media: it keeps the local service state, the stream keys per camera, the sessions
// and their listeners, and answers on a background thread as the real link does. The stand-in
// camera holds no card recordings, so timelines come back empty and downloads fail.
package com.qihoo.videocloud.api;

import android.content.Context;

import com.qihoo.videocloud.godsees.QHVCGodSeesRecordTimeline;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesDownloadRecordFileStatus;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesRecordTimeline;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QHVCNetGodSees {
    public interface OnGodSeesCompletionListener {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    public interface OnCreateSessionCompletionListener {
        void onSuccess(String sessionId);

        void onFailed(int code, String msg);
    }

    public interface OnGodSeesReceiveFrameDataListener {
        void onGodSeesReceiveFrameData(String ctxKey, int frameType, long frameStamp, int buff, long buffQ, long buffW, int buffE, long buffR);
    }

    public interface OnGodSeesPullStreamSucceedListener { void onGodSeesPullStreamSucceed(String sessionId); }

    public interface OnGodSeesErrorListener { void onGodSeesError(String sessionId, int code); }

    public interface OnGodSeesDestroyListener { void onGodSeesDestroy(String sessionId); }

    public interface OnGodSeesUserRequestDeviceStopListener { void onUserRequestDeviceStop(String id, int status, String reason); }

    public interface OnGodSeesRtcSessionListener { void onGodSeesRtcSession(String sessionId, int state); }

    public interface OnGodSeesRecordTimelineListener { void onGodSeesRecordTimeline(String sessionId, QHVCNetGodSeesRecordTimeline[] data); }

    public interface OnGodSeesRecordTimelineByTypeListener { void onGodSeesRecordTimeline(String sessionId, QHVCGodSeesRecordTimeline[] data, int length); }

    public interface OnGodSeesRecordPlaybackRateListener { void onGodSeesRecordPlaybackRate(String sessionId, double rate); }

    public interface OnGodSeesSeekCompleteListener { void onGodSeesSeekComplete(String sessionId); }

    public interface OnGodSeesRecordUpdateCurrentTimestampListener { void onGodSeesRecordUpdateCurrentTimestamp(String sessionId, long timestamp); }

    public interface OnGodSeesRecordPauseListener { void onGodSeesRecordPause(String sessionId); }

    public interface OnGodSeesRecordResumeListener { void onGodSeesRecordResume(String sessionId); }

    public interface OnGodSeesRecordPlayCompleteListener { void onGodSeesRecordPlayComplete(String sessionId); }

    public interface OnGodSeesDownloadRecordFileListener {
        void onRecordFileDownloadProgress(String id, QHVCNetGodSeesDownloadRecordFileStatus status);

        void onRecordFileDownloadComplete(String id, int result, QHVCNetGodSeesDownloadRecordFileStatus status);
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "godsees");
        t.setDaemon(true);
        return t;
    });
    private static volatile boolean started;
    /** sn -> the keys pushed for that camera. */
    private static final Map<String, String[]> KEYS = new ConcurrentHashMap<>();
    /** session id -> the camera's sn. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** "kind:id" -> listener. */
    private static final Map<String, Object> LISTENERS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private static <T> T listener(String kind, String id) {
        return (T) LISTENERS.get(kind + ":" + id);
    }

    private static void listen(String kind, String id, Object l) {
        if (l == null) LISTENERS.remove(kind + ":" + id);
        else LISTENERS.put(kind + ":" + id, l);
    }

    public static boolean startService(Context context, String cacheDir, String deviceId, String appId,
                                       Map<String, Object> params, OnGodSeesCompletionListener listener) {
        if (appId == null || appId.isEmpty()) return false;
        WORKER.execute(() -> {
            started = true;
            listener.onSuccess();
        });
        return true;
    }

    public static boolean isStartLocalServer() {
        return started;
    }

    public static void setGodSeesNetworkConnectType(int type) {
    }

    public static void setGodSeesP2PConnectionSucceedMaxWaitTime(int ms) {
    }

    public static int preConnectGodSeesDevice(String sn, int channel) {
        return started && sn != null ? 0 : -1;
    }

    public static void setGodSeesDeviceSupportSignalling(String sn, int signalling) {
    }

    public static void enableGodSeesMonitorVideoState(boolean enable) {
    }

    public static int updateGodSeesVideoStreamSecurityKeys(String sn, int[] indexes, String[] keys, int interval) {
        if (sn == null || indexes == null || keys == null || indexes.length != keys.length) return -1;
        KEYS.put(sn, keys);
        return 0;
    }

    /** The camera takes the session when the service runs, its keys are known and it is signed. */
    public static void createGodSeesSessionByProductId(String productId, long authTime, int randomNum, String sign,
                                                       String sessionId, String userId, String sn, int channel, int type,
                                                       Map<String, ?> params, OnCreateSessionCompletionListener listener) {
        WORKER.execute(() -> {
            if (!started) {
                listener.onFailed(-1, "local server not started");
            } else if (!KEYS.containsKey(sn)) {
                listener.onFailed(-2, "no stream keys for " + sn);
            } else if (sign == null || sign.isEmpty() || authTime * 1000 < System.currentTimeMillis()) {
                listener.onFailed(-3, "authorization refused");
            } else {
                SESSIONS.put(sessionId, sn);
                listener.onSuccess(sessionId);
            }
        });
    }

    public static int pullRemoteDeviceDataStream(String sessionId, String param) {
        if (!SESSIONS.containsKey(sessionId)) return -1;
        WORKER.execute(() -> {
            OnGodSeesPullStreamSucceedListener l = listener("pull", sessionId);
            if (l != null) l.onGodSeesPullStreamSucceed(sessionId);
        });
        return 0;
    }

    public static String getGodSeesPlayUrl(String sessionId) {
        return SESSIONS.containsKey(sessionId) ? "godsees://127.0.0.1/" + sessionId : null;
    }

    public static int mediaDataCallbackSwitch(String sessionId, int on) {
        return SESSIONS.containsKey(sessionId) ? 0 : -1;
    }

    public static int destroyGodSeesSession(String sessionId) {
        if (SESSIONS.remove(sessionId) == null) return -1;
        WORKER.execute(() -> {
            OnGodSeesDestroyListener l = listener("destroy", sessionId);
            if (l != null) l.onGodSeesDestroy(sessionId);
        });
        return 0;
    }

    public static int setSendAudioParam(String sessionId, int format, int sampleRate, int bits, int channels) {
        return SESSIONS.containsKey(sessionId) ? 0 : -1;
    }

    /** The camera takes the talk (state 1) of an open session once the RTC client has joined it. */
    public static int startTalk(String sessionId, int mode) {
        return SESSIONS.containsKey(sessionId) ? 0 : -1;
    }

    /** Called by the RTC client when it has joined the session's talk. */
    public static void rtcJoined(String sessionId) {
        WORKER.execute(() -> {
            OnGodSeesRtcSessionListener l = listener("rtc", sessionId);
            if (l != null && SESSIONS.containsKey(sessionId)) l.onGodSeesRtcSession(sessionId, 1);
        });
    }

    public static int stopTalk(String sessionId) {
        return SESSIONS.containsKey(sessionId) ? 0 : -1;
    }

    public static int getGodSeesRecordTimeline(String sessionId, long startMS, long endMS) {
        if (!SESSIONS.containsKey(sessionId)) return -1;
        WORKER.execute(() -> {
            OnGodSeesRecordTimelineListener l = listener("timeline", sessionId);
            if (l != null) l.onGodSeesRecordTimeline(sessionId, new QHVCNetGodSeesRecordTimeline[0]);
        });
        return 0;
    }

    public static int getGodSeesRecordTimeline(String sessionId, int type, long startMS, long endMS,
                                               OnGodSeesRecordTimelineByTypeListener listener) {
        if (!SESSIONS.containsKey(sessionId)) return -1;
        WORKER.execute(() -> listener.onGodSeesRecordTimeline(sessionId, new QHVCGodSeesRecordTimeline[0], 0));
        return 0;
    }

    public static int setGodSeesRecordSeek(String sessionId, long timestamp, long extra) {
        if (!SESSIONS.containsKey(sessionId)) return -1;
        WORKER.execute(() -> {
            OnGodSeesSeekCompleteListener l = listener("seek", sessionId);
            if (l != null) l.onGodSeesSeekComplete(sessionId);
            OnGodSeesRecordUpdateCurrentTimestampListener t = listener("timestamp", sessionId);
            if (t != null) t.onGodSeesRecordUpdateCurrentTimestamp(sessionId, timestamp);
        });
        return 0;
    }

    public static int setGodSeesRecordPause(String sessionId) {
        if (!SESSIONS.containsKey(sessionId)) return -1;
        WORKER.execute(() -> {
            OnGodSeesRecordPauseListener l = listener("pause", sessionId);
            if (l != null) l.onGodSeesRecordPause(sessionId);
        });
        return 0;
    }

    public static int setGodSeesRecordResume(String sessionId) {
        if (!SESSIONS.containsKey(sessionId)) return -1;
        WORKER.execute(() -> {
            OnGodSeesRecordResumeListener l = listener("resume", sessionId);
            if (l != null) l.onGodSeesRecordResume(sessionId);
        });
        return 0;
    }

    public static int setGodSeesRecordPlayRate(String sessionId, double rate) {
        if (!SESSIONS.containsKey(sessionId)) return -1;
        WORKER.execute(() -> {
            OnGodSeesRecordPlaybackRateListener l = listener("rate", sessionId);
            if (l != null) l.onGodSeesRecordPlaybackRate(sessionId, rate);
        });
        return 0;
    }

    /** The stand-in camera has no card recording to send, so every download fails. */
    public static int startGodSeesDownloadRecordFileByProductId(String productId, long authTime, int randomNum, String sign,
                                                                String downloadId, String userId, String token, String sn,
                                                                int channel, long startTs, long endTs, String savePath,
                                                                Map<String, Object> params, OnGodSeesCompletionListener listener) {
        WORKER.execute(() -> listener.onFailed(-1, "no recording between " + startTs + " and " + endTs));
        return 0;
    }

    public static int stopGodSeesDownloadRecordFile(String downloadId, boolean all) {
        return -1;
    }

    public static int pauseGodSeesDownloadRecordFile(String downloadId) {
        return -1;
    }

    public static int resumeGodSeesDowloadRecordFile(String downloadId) {
        return -1;
    }

    /** Media data is not encrypted on the stand-in link: the packet stays as it is. */
    public static long decryptGodSeesMediaDataWithSecretKey(int type, String secretKey, long packetPtr, long dataPtr) {
        return 0;
    }

    public static void setOnGodSeesFrameDataListener(String id, OnGodSeesReceiveFrameDataListener l) {
        listen("frame", id, l);
    }

    public static void setOnGodSeesPullStreamSucceedListener(String id, OnGodSeesPullStreamSucceedListener l) {
        listen("pull", id, l);
    }

    public static void setOnGodSeesErrorListener(String id, OnGodSeesErrorListener l) {
        listen("error", id, l);
    }

    public static void setOnGodSeesDestroyListener(String id, OnGodSeesDestroyListener l) {
        listen("destroy", id, l);
    }

    public static void setOnGodSeesUserRequestDeviceStopListener(String id, OnGodSeesUserRequestDeviceStopListener l) {
        listen("stop", id, l);
    }

    public static void setOnGodSeesRtcSessionListener(String id, OnGodSeesRtcSessionListener l) {
        listen("rtc", id, l);
    }

    public static void setOnGodSeesRecordTimelineListener(String id, OnGodSeesRecordTimelineListener l) {
        listen("timeline", id, l);
    }

    public static void setOnGodSeesRecordPlaybackRateListener(String id, OnGodSeesRecordPlaybackRateListener l) {
        listen("rate", id, l);
    }

    public static void setOnGodSeesSeekCompleteListener(String id, OnGodSeesSeekCompleteListener l) {
        listen("seek", id, l);
    }

    public static void setOnGodSeesRecordUpdateCurrentTimestampListener(String id, OnGodSeesRecordUpdateCurrentTimestampListener l) {
        listen("timestamp", id, l);
    }

    public static void setOnGodSeesRecordPauseListener(String id, OnGodSeesRecordPauseListener l) {
        listen("pause", id, l);
    }

    public static void setOnGodSeesRecordResumeListener(String id, OnGodSeesRecordResumeListener l) {
        listen("resume", id, l);
    }

    public static void setOnGodSeesRecordPlayCompleteListener(String id, OnGodSeesRecordPlayCompleteListener l) {
        listen("complete", id, l);
    }

    public static void setOnGodSeesDownloadRecordFileListener(String id, OnGodSeesDownloadRecordFileListener l) {
        listen("download", id, l);
    }
}
