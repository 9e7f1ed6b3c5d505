// Plain stand-in for the player SDK's player (com.qihoo.videocloud.QHVCPlayer). It decodes and
// renders nothing: it keeps its state and reports on the main looper, as the real player does:
// prepareAsync -> prepared, start -> playing (first frame info and its size, the stand-in camera
// streams 1280x720), stop/release -> stopped.
package com.qihoo.videocloud;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.videocloud.view.QHVCTextureView;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QHVCPlayer implements IQHVCPlayerAdvanced {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int playerId = NEXT_ID.getAndIncrement();
    private String url;
    private boolean prepared, playing, paused, mute, released;
    private QHVCTextureView display;
    private String recordPath;
    private OnRecordListener recordListener;
    private OnPreparedListener onPrepared;
    private OnInfoListener onInfo;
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
        main.post(() -> {
            if (released) return;
            prepared = true;
            if (onPrepared != null) onPrepared.onPrepared();
        });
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

    /** Records to the file at path until stopRecorder. */
    @Override
    public int startRecorder(String path, String format, Object options, OnRecordListener listener) {
        if (!playing) return -1;
        try {
            if (!new File(path).createNewFile()) return -1;
        } catch (IOException e) {
            return -1;
        }
        recordPath = path;
        recordListener = listener;
        return 0;
    }

    @Override
    public int stopRecorder() {
        if (recordPath == null) return -1;
        final OnRecordListener l = recordListener;
        recordPath = null;
        recordListener = null;
        main.post(l::onRecordSuccess);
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
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSize = l;
    }

    @Override
    public void setOnProgressChangeListener(onProgressChangeListener l) {
    }

    @Override
    public void setOnBufferingEventListener(OnBufferingEventListener l) {
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
    }

    @Override
    public void setOnPlayerNetStatsListener(OnPlayerNetStatsListener l) {
    }

    @Override
    public void setOnPacketListener(OnPacketListener l) {
    }

    @Override
    public void setOnCustomizeSeiMetaListener(OnCustomizeSeiMetaListener l) {
    }
}
