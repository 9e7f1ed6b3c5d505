// Plain stand-in for the player SDK's player (com.qihoo.videocloud.QHVCPlayer). It decodes and
// renders nothing: it keeps its state and reports on the main looper, as the real player does:
// prepareAsync -> prepared (a camera's stream once it comes over the link), start -> playing (first
// frame info and its size, the stand-in camera streams 1280x720), stop/release -> stopped.
// A cloud file (an http url) is fetched on prepare; it is a run of packets, each a 4-byte length
// and the bytes. Playing hands each packet to the packet listener in PacketMemory, and a packet
// that comes back as "frame <ms>/<total ms>" is shown (render info and progress); any other is a
// decode error that stops the player. The end of the file completes it.
package com.qihoo.videocloud;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.videocloud.api.QHVCNetGodSees;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QHVCPlayer implements IQHVCPlayerAdvanced {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int playerId = NEXT_ID.getAndIncrement();
    private String url;
    private boolean prepared, playing, paused, mute, released;
    private QHVCTextureView display;
    private volatile String recordPath;
    /** The cloud file's frames handed on while recording. */
    private final StringBuffer recorded = new StringBuffer();
    private long recordStart;
    private OnRecordListener recordListener;
    private OnPreparedListener onPrepared;
    private OnInfoListener onInfo;
    private OnErrorListener onError;
    private onProgressChangeListener onProgress;
    private OnCompletionListener onCompletion;
    private OnPacketListener onPacket;
    /** The cloud file's packets, its feeding thread, the next packet and the rate. */
    private final List<byte[]> packets = new ArrayList<>();
    private Thread feeder;
    private volatile int next;
    private volatile float rate = 1;
    private volatile int total;
    private OnVideoSizeChangedListener onVideoSize;

    public QHVCPlayer(android.content.Context context) {
    }

    @Override
    public void setDataSource(int playType, String url, String channelId, String userId, Map<String, Object> options) {
        if (url == null || url.isEmpty()) throw new IllegalArgumentException("no data source");
        this.url = url;
    }

    @Override
    public void prepareAsync() {
        if (url == null) throw new IllegalStateException("setDataSource first");
        if (!url.startsWith("http")) {
            // a camera's stream comes over the link, after the answer to its pull
            QHVCNetGodSees.answerOnMain(this::prepared);
            return;
        }
        final String source = url;
        new Thread(() -> {
            try (InputStream in = new URL(source).openStream()) {
                DataInputStream data = new DataInputStream(in);
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = data.read(buf)) > 0; ) all.write(buf, 0, n);
                DataInputStream file = new DataInputStream(new java.io.ByteArrayInputStream(all.toByteArray()));
                List<byte[]> read = new ArrayList<>();
                while (file.available() > 0) {
                    byte[] packet = new byte[file.readInt()];
                    file.readFully(packet);
                    read.add(packet);
                }
                main.post(() -> {
                    // a second prepare of the same file does not queue its packets again
                    if (packets.isEmpty()) packets.addAll(read);
                    prepared();
                });
            } catch (IOException e) {
                main.post(() -> error(-1));
            }
        }, "player-fetch").start();
    }

    private void prepared() {
        if (released) return;
        prepared = true;
        if (onPrepared != null) onPrepared.onPrepared();
    }

    private void error(int type) {
        playing = false;
        if (onError != null) onError.onError(playerId, type, 0);
    }

    /** Hands the packets on, one each 20 ms at rate 1, until paused, stopped or at the end. */
    private void feed() {
        while (playing && next < packets.size()) {
            long ptr = PacketMemory.put(packets.get(next++).clone());
            long result = onPacket == null ? 0 : onPacket.onPacket(playerId, ptr, ptr);
            String frame = new String(PacketMemory.free(ptr), StandardCharsets.ISO_8859_1);
            if (result != 0 || !frame.matches("frame \\d+/\\d+")) {
                main.post(() -> error(-2));
                return;
            }
            String[] times = frame.substring(6).split("/");
            total = Integer.parseInt(times[1]);
            if (recordPath != null) recorded.append(frame).append('\n');
            main.post(() -> {
                if (onInfo != null) onInfo.onInfo(playerId, 2010, 0);
                if (onProgress != null) onProgress.onProgressChange(playerId, Integer.parseInt(times[1]), Integer.parseInt(times[0]));
            });
            try {
                Thread.sleep((long) (20 / rate));
            } catch (InterruptedException e) {
                return;
            }
        }
        if (playing && next >= packets.size()) {
            main.post(() -> {
                playing = false;
                if (onCompletion != null) onCompletion.onCompletion(playerId);
            });
        }
    }

    @Override
    public void start() {
        if (!prepared || released) throw new IllegalStateException("not prepared");
        playing = true;
        paused = false;
        main.post(() -> {
            if (onInfo != null && playing) onInfo.onInfo(playerId, 2012, 0);
            if (onVideoSize != null && playing) onVideoSize.onVideoSizeChanged(playerId, 1280, 720);
        });
        if (!packets.isEmpty() && (feeder == null || !feeder.isAlive())) {
            feeder = new Thread(this::feed, "player-feed");
            feeder.start();
        }
    }

    @Override
    public void pause() {
        paused = true;
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
        prepared = false;
    }

    @Override
    public void release() {
        stop();
        released = true;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(int progress) {
        // the packets share the file's length evenly; it is known once one has been shown
        if (total > 0 && progress >= 0) next = (int) Math.min(packets.size() - 1, (long) progress * packets.size() / total);
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setPlayBackRate(float rate) {
        if (!prepared) throw new IllegalStateException("not prepared");
        this.rate = rate;
    }

    @Override
    public int getPlayerId() {
        return playerId;
    }

    @Override
    public void setDisplay(QHVCTextureView view) {
        display = view;
    }

    /** The picture is what the display shows; with no display there is nothing to take. */
    @Override
    public void snapshot(QHVCSnapshotListener listener) {
        main.post(() -> {
            if (display == null || !playing) {
                listener.onError(-1, "not playing");
            } else {
                listener.onSuccess(Bitmap.createBitmap(Math.max(1, display.getWidth()),
                        Math.max(1, display.getHeight()), Bitmap.Config.ARGB_8888));
            }
        });
    }

    /**
     * Records what is played to the file at path until stopRecorder: a cloud file's frames handed on,
     * else what the camera's stream carried; /sdcard is Android's name of the external storage.
     */
    @Override
    public int startRecorder(String path, String format, Object options, OnRecordListener listener) {
        if (!prepared) return -1;
        if (path.startsWith("/sdcard/")) {
            path = new File(android.os.Environment.getExternalStorageDirectory(), path.substring(8)).getPath();
        }
        try {
            if (!new File(path).createNewFile()) return -1;
        } catch (IOException e) {
            return -1;
        }
        recorded.setLength(0);
        recordStart = QHVCNetGodSees.clock(url);
        recordPath = path;
        recordListener = listener;
        return 0;
    }

    @Override
    public int stopRecorder() {
        if (recordPath == null) return -1;
        final OnRecordListener l = recordListener;
        boolean written;
        try (FileOutputStream out = new FileOutputStream(recordPath)) {
            out.write(url.startsWith("http") ? recorded.toString().getBytes(StandardCharsets.ISO_8859_1)
                    : QHVCNetGodSees.carried(url, recordStart, QHVCNetGodSees.clock(url)));
            written = true;
        } catch (IOException e) {
            written = false;
        }
        recordPath = null;
        recordListener = null;
        main.post(written ? l::onRecordSuccess : () -> l.onRecordFailed(-1));
        return 0;
    }

    @Override
    public void writeStream(int playerId, int frameType, long frameStamp, int buff, long buffQ, long buffW, int buffE, long buffR) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSize = l;
    }

    @Override
    public void setOnProgressChangeListener(onProgressChangeListener l) {
        onProgress = l;
    }

    @Override
    public void setOnBufferingEventListener(OnBufferingEventListener l) {
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    @Override
    public void setOnPlayerNetStatsListener(OnPlayerNetStatsListener l) {
    }

    @Override
    public void setOnPacketListener(OnPacketListener l) {
        onPacket = l;
    }

    @Override
    public void setOnCustomizeSeiMetaListener(OnCustomizeSeiMetaListener l) {
    }
}
