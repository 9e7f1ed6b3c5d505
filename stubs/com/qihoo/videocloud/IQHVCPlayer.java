// Plain stand-in for the player SDK's basic player interface (com.qihoo.videocloud): only the
// members this project calls.
package com.qihoo.videocloud;

import java.util.Map;

public interface IQHVCPlayer {
    interface OnPreparedListener { void onPrepared(); }

    interface OnInfoListener { void onInfo(int playerId, int what, int extra); }

    interface OnErrorListener { boolean onError(int playerId, int what, int extra); }

    interface OnVideoSizeChangedListener { void onVideoSizeChanged(int playerId, int width, int height); }

    interface onProgressChangeListener { void onProgressChange(int playerId, int total, int progress); }

    interface OnBufferingEventListener {
        void onBufferingStart(int playerId);

        void onBufferingProgress(int playerId, int percent);

        void onBufferingStop(int playerId);
    }

    interface OnCompletionListener { void onCompletion(int playerId); }

    void setDataSource(int playType, String url, String channelId, String userId, Map<String, Object> options);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    boolean isPaused();

    boolean isPlaying();

    void seekTo(int progress);

    void setMute(boolean mute);

    boolean isMute();

    void setPlayBackRate(float rate);

    int getPlayerId();

    void setOnPreparedListener(OnPreparedListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    void setOnProgressChangeListener(onProgressChangeListener l);

    void setOnBufferingEventListener(OnBufferingEventListener l);

    void setOnCompletionListener(OnCompletionListener l);
}
