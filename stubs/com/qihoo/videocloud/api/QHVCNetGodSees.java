// Plain stand-in for the player SDK's link to the camera (com.qihoo.videocloud.api.QHVCNetGodSees).
// It moves no live media: it keeps the local service state, the stream keys per camera, the
// sessions and their listeners. It answers as a remote camera does: a round trip after the request,
// so never before the caller's following code has run, on its one link thread in the order of the
// requests; a pulled stream, record playback and the talk taken are then reported on the main thread,
// where the screens take them. The stand-in camera's card holds the recordings of card-records.json
// (stubs/standin/, per sn, in seconds before the link first starts); record sessions answer time
// lines from them, play them back on a clock (seek, pause, resume, rate) and download spans of them
// to a file, reporting on the main thread. The player's recorder writes the seconds a live stream
// carried, or the card's lines of the span record playback ran through (carried). Cloud file
// packets are decrypted with AES (ECB, PKCS5) in the player's packet memory.
package com.qihoo.videocloud.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.videocloud.PacketMemory;

import com.qihoo.videocloud.godsees.QHVCGodSeesRecordTimeline;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesDownloadRecordFileStatus;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesRecordTimeline;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

    /** A camera's round trip, in ms. */
    private static final long ROUND_TRIP = 100;
    private static final ScheduledExecutorService LINK = Executors.newSingleThreadScheduledExecutor(r -> {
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

    /** sn -> its card recordings, {start ms, duration ms} in time order. */
    private static Map<String, List<long[]>> records;
    /** record session id -> {position ms, rate * 1000, paused 0/1}; absent until the first seek. */
    private static final Map<String, long[]> PLAYBACK = new ConcurrentHashMap<>();
    /** download id -> cancelled. */
    private static final Map<String, boolean[]> DOWNLOADS = new ConcurrentHashMap<>();

    static {
        LINK.scheduleAtFixedRate(QHVCNetGodSees::tick, 1, 1, TimeUnit.SECONDS);
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The camera's answer to a request, on the link thread a round trip later. */
    private static void answer(Runnable r) {
        LINK.schedule(r, ROUND_TRIP, TimeUnit.MILLISECONDS);
    }

    /** An answer that the screens take on the main thread; the player's camera stream comes this way too. */
    public static void answerOnMain(Runnable r) {
        answer(() -> onMain(r));
    }

    private static synchronized List<long[]> records(String sn) {
        if (records == null) {
            records = new ConcurrentHashMap<>();
            long now = System.currentTimeMillis();
            try {
                JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/standin/card-records.json").toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                    String key = it.next();
                    JSONArray list = seed.getJSONArray(key);
                    List<long[]> spans = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject record = list.getJSONObject(i);
                        spans.add(new long[]{now - record.getLong("ago") * 1000, record.getLong("seconds") * 1000});
                    }
                    spans.sort((a, b) -> Long.compare(a[0], b[0]));
                    records.put(key, spans);
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the card records", e);
            }
        }
        List<long[]> list = sn == null ? null : records.get(sn);
        return list == null ? new ArrayList<>() : list;
    }

    private static List<long[]> overlapping(String sn, long startMS, long endMS) {
        List<long[]> found = new ArrayList<>();
        for (long[] r : records(sn)) {
            if (r[0] < endMS && r[0] + r[1] > startMS) found.add(r);
        }
        return found;
    }

    /** The first recorded instant at or after ms, or -1 when the card holds nothing later. */
    private static long playable(String sn, long ms) {
        for (long[] r : records(sn)) {
            if (ms < r[0] + r[1]) return Math.max(ms, r[0]);
        }
        return -1;
    }

    /** One second of playback for each playing record session. */
    private static void tick() {
        for (Map.Entry<String, long[]> e : PLAYBACK.entrySet()) {
            String sid = e.getKey();
            long[] p = e.getValue();
            if (p[2] == 1) continue;
            long next = playable(SESSIONS.get(sid), p[0] + p[1]);
            if (next < 0) {
                PLAYBACK.remove(sid);
                onMain(() -> {
                    OnGodSeesRecordPlayCompleteListener l = listener("complete", sid);
                    if (l != null) l.onGodSeesRecordPlayComplete(sid);
                });
            } else {
                p[0] = next;
                onMain(() -> {
                    OnGodSeesRecordUpdateCurrentTimestampListener l = listener("timestamp", sid);
                    if (l != null) l.onGodSeesRecordUpdateCurrentTimestamp(sid, next);
                });
            }
        }
    }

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
        answer(() -> {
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
        answer(() -> {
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
        answerOnMain(() -> {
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
        PLAYBACK.remove(sessionId);
        answer(() -> {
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
        answerOnMain(() -> {
            OnGodSeesRtcSessionListener l = listener("rtc", sessionId);
            if (l != null && SESSIONS.containsKey(sessionId)) l.onGodSeesRtcSession(sessionId, 1);
        });
    }

    public static int stopTalk(String sessionId) {
        return SESSIONS.containsKey(sessionId) ? 0 : -1;
    }

    public static int getGodSeesRecordTimeline(String sessionId, long startMS, long endMS) {
        String sn = SESSIONS.get(sessionId);
        if (sn == null) return -1;
        List<long[]> found = overlapping(sn, startMS, endMS);
        QHVCNetGodSeesRecordTimeline[] data = new QHVCNetGodSeesRecordTimeline[found.size()];
        for (int i = 0; i < data.length; i++) data[i] = new QHVCNetGodSeesRecordTimeline(found.get(i)[0], found.get(i)[1]);
        answerOnMain(() -> {
            OnGodSeesRecordTimelineListener l = listener("timeline", sessionId);
            if (l != null) l.onGodSeesRecordTimeline(sessionId, data);
        });
        return 0;
    }

    public static int getGodSeesRecordTimeline(String sessionId, int type, long startMS, long endMS,
                                               OnGodSeesRecordTimelineByTypeListener listener) {
        String sn = SESSIONS.get(sessionId);
        if (sn == null) return -1;
        List<long[]> found = overlapping(sn, startMS, endMS);
        QHVCGodSeesRecordTimeline[] data = new QHVCGodSeesRecordTimeline[found.size()];
        for (int i = 0; i < data.length; i++) data[i] = new QHVCGodSeesRecordTimeline(found.get(i)[0], found.get(i)[1]);
        answerOnMain(() -> listener.onGodSeesRecordTimeline(sessionId, data, data.length));
        return 0;
    }

    /** Playback goes on from the first recorded instant at or after the timestamp (0: the first recording). */
    public static int setGodSeesRecordSeek(String sessionId, long timestamp, long extra) {
        String sn = SESSIONS.get(sessionId);
        if (sn == null) return -1;
        long at = playable(sn, timestamp);
        if (at < 0) return -2;
        long[] p = PLAYBACK.get(sessionId);
        if (p == null) PLAYBACK.put(sessionId, new long[]{at, 1000, 0});
        else p[0] = at;
        answerOnMain(() -> {
            OnGodSeesSeekCompleteListener l = listener("seek", sessionId);
            if (l != null) l.onGodSeesSeekComplete(sessionId);
            OnGodSeesRecordUpdateCurrentTimestampListener t = listener("timestamp", sessionId);
            if (t != null) t.onGodSeesRecordUpdateCurrentTimestamp(sessionId, at);
        });
        return 0;
    }

    public static int setGodSeesRecordPause(String sessionId) {
        return pause(sessionId, true, "pause");
    }

    public static int setGodSeesRecordResume(String sessionId) {
        return pause(sessionId, false, "resume");
    }

    private static int pause(String sessionId, boolean paused, String kind) {
        long[] p = PLAYBACK.get(sessionId);
        if (p == null) return -1;
        p[2] = paused ? 1 : 0;
        answerOnMain(() -> {
            Object l = listener(kind, sessionId);
            if (l instanceof OnGodSeesRecordPauseListener) ((OnGodSeesRecordPauseListener) l).onGodSeesRecordPause(sessionId);
            if (l instanceof OnGodSeesRecordResumeListener) ((OnGodSeesRecordResumeListener) l).onGodSeesRecordResume(sessionId);
        });
        return 0;
    }

    /** Rates from 1 to 16 times. */
    public static int setGodSeesRecordPlayRate(String sessionId, double rate) {
        long[] p = PLAYBACK.get(sessionId);
        if (p == null || rate < 1 || rate > 16) return -1;
        p[1] = (long) (rate * 1000);
        answerOnMain(() -> {
            OnGodSeesRecordPlaybackRateListener l = listener("rate", sessionId);
            if (l != null) l.onGodSeesRecordPlaybackRate(sessionId, rate);
        });
        return 0;
    }

    /**
     * The signed, identified user gets the span, which must hold recorded time, written to savePath
     * (a line per recorded second), with progress every recorded quarter.
     */
    public static int startGodSeesDownloadRecordFileByProductId(String productId, long authTime, int randomNum, String sign,
                                                                String downloadId, String userId, String token, String sn,
                                                                int channel, long startTs, long endTs, String savePath,
                                                                Map<String, Object> params, OnGodSeesCompletionListener listener) {
        List<long[]> found = overlapping(sn, startTs, endTs);
        String refused = !started ? "local server not started" : sign == null || sign.isEmpty() ? "authorization refused"
                : userId == null || userId.isEmpty() ? "no user id" : startTs >= endTs || found.isEmpty()
                ? "no recording between " + startTs + " and " + endTs : null;
        if (refused != null) {
            answerOnMain(() -> listener.onFailed(-1, refused));
            return 0;
        }
        boolean[] cancelled = {false};
        DOWNLOADS.put(downloadId, cancelled);
        answerOnMain(listener::onSuccess);
        answer(() -> {
            int result = 0;
            long current = startTs;
            try (FileOutputStream out = new FileOutputStream(savePath)) {
                long step = Math.max(1000, (endTs - startTs) / 4);
                for (long t = startTs; t < endTs && !cancelled[0]; t += 1000) {
                    out.write(line(sn, t).getBytes(StandardCharsets.UTF_8));
                    current = Math.min(endTs, t + 1000);
                    if ((t - startTs + 1000) % step < 1000) progress(downloadId, startTs, endTs, current);
                }
            } catch (Exception e) {
                result = -1;
            }
            DOWNLOADS.remove(downloadId);
            int done = cancelled[0] ? -2 : result;
            QHVCNetGodSeesDownloadRecordFileStatus status = new QHVCNetGodSeesDownloadRecordFileStatus(startTs, endTs, current);
            onMain(() -> {
                OnGodSeesDownloadRecordFileListener l = listener("download", downloadId);
                if (l != null) l.onRecordFileDownloadComplete(downloadId, done, status);
            });
        });
        return 0;
    }

    /** A download's line of second t: the sn and t when the card recorded that second, else nothing. */
    private static String line(String sn, long t) {
        return playable(sn, t) == t ? sn + " " + t + "\n" : "";
    }

    /** Where the stream at playUrl (getGodSeesPlayUrl's) stands: its record playback's clock, else the time now. */
    public static long clock(String playUrl) {
        long[] p = PLAYBACK.get(playUrl.substring(playUrl.lastIndexOf('/') + 1));
        return p == null ? System.currentTimeMillis() : p[0];
    }

    /**
     * What the stream at playUrl carried from startMS to endMS of its clock: record playback (a start
     * the card recorded) the card's lines of that span, as a download writes them; a live stream a line
     * per second; nothing for a closed session or another stream.
     */
    public static byte[] carried(String playUrl, long startMS, long endMS) {
        String sn = playUrl.startsWith("godsees://") ? SESSIONS.get(playUrl.substring(playUrl.lastIndexOf('/') + 1)) : null;
        boolean card = sn != null && playable(sn, startMS) == startMS;
        StringBuilder lines = new StringBuilder();
        for (long t = startMS; sn != null && (card ? t < endMS : t <= endMS); t += 1000) lines.append(card ? line(sn, t) : sn + " " + t + "\n");
        return lines.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void progress(String downloadId, long startTs, long endTs, long current) {
        QHVCNetGodSeesDownloadRecordFileStatus status = new QHVCNetGodSeesDownloadRecordFileStatus(startTs, endTs, current);
        onMain(() -> {
            OnGodSeesDownloadRecordFileListener l = listener("download", downloadId);
            if (l != null) l.onRecordFileDownloadProgress(downloadId, status);
        });
    }

    public static int stopGodSeesDownloadRecordFile(String downloadId, boolean all) {
        boolean[] cancelled = DOWNLOADS.get(downloadId);
        if (cancelled == null) return -1;
        cancelled[0] = true;
        return 0;
    }

    public static int pauseGodSeesDownloadRecordFile(String downloadId) {
        return -1;
    }

    public static int resumeGodSeesDowloadRecordFile(String downloadId) {
        return -1;
    }

    /**
     * Decrypts the packet at dataPtr in place, once however often it is asked; 0 when it is (or was)
     * decrypted with the key, else -1.
     */
    public static synchronized long decryptGodSeesMediaDataWithSecretKey(int type, String secretKey, long packetPtr, long dataPtr) {
        byte[] data = PacketMemory.get(dataPtr);
        if (data == null || secretKey == null) return -1;
        if (PacketMemory.isDecrypted(dataPtr)) return 0;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"));
            PacketMemory.decrypted(dataPtr, cipher.doFinal(data));
            return 0;
        } catch (Exception e) {
            return -1;
        }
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
