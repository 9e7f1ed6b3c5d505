// Plain stand-in for the RTC SDK's client (com.qihoo.videocloud.rtc.QHVCRTCClient): one talk at a
// time over a device session. It captures and plays no audio; it keeps which session talks and
// reports on a background thread, as the real client does.
package com.qihoo.videocloud.rtc;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QHVCRTCClient {
    public interface OnRTCEventListener { void onEvent(int code, String msg); }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtc");
        t.setDaemon(true);
        return t;
    });
    private static String talking;

    public static synchronized void startWithSessionId(Context context, String sessionId, int mediaIn, int mediaOut,
                                                       Map<String, Object> options, OnRTCEventListener listener,
                                                       QHVCCallback<String> callback) {
        final boolean busy = talking != null;
        if (!busy) talking = sessionId;
        WORKER.execute(() -> {
            if (busy) {
                callback.onFailed(-1, "rtc busy");
            } else {
                callback.onSuccess(sessionId);
                if (listener != null) listener.onEvent(1, "connected");
                com.qihoo.videocloud.api.QHVCNetGodSees.rtcJoined(sessionId);
            }
        });
    }

    public static synchronized void stop(QHVCCallback<String> callback) {
        final String stopped = talking;
        talking = null;
        WORKER.execute(() -> {
            if (stopped == null) callback.onFailed(-1, "rtc not started");
            else callback.onSuccess(stopped);
        });
    }

    /** The device's audio for the talk; the stand-in plays nothing. */
    public static void inputRemoteAudio(long stamp, int buff, long size, int channels, int sampleRate) {
    }
}
