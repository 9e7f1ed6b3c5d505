/*
 * Holds the latest network figures of one player through plain setters, and turns the video
 * download byte rate into the text shown to the user.
 */
package com.qihoo.qiotlink.bean;

/**
 * The player's network figures, overwritten on every stats callback.
 */
public class RateModel {
    private int playerId;
    /**
     * Bytes per second, and the only figure that getDownStreamVideoKBPerSecond reads.
     */
    private long downStreamVideoBytePerSecond;
    private long downStreamAudioBytePerSecond;
    private long downStreamVideoFPS;
    private long downStreamAudioFPS;
    private long fps;
    private long bitRate;

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setDownStreamVideoBytePerSecond(long downStreamVideoBytePerSecond) {
        this.downStreamVideoBytePerSecond = downStreamVideoBytePerSecond;
    }

    public void setDownStreamAudioBytePerSecond(long downStreamAudioBytePerSecond) {
        this.downStreamAudioBytePerSecond = downStreamAudioBytePerSecond;
    }

    public void setDownStreamVideoFPS(long downStreamVideoFPS) {
        this.downStreamVideoFPS = downStreamVideoFPS;
    }

    public void setDownStreamAudioFPS(long downStreamAudioFPS) {
        this.downStreamAudioFPS = downStreamAudioFPS;
    }

    public void setFPS(long fps) {
        this.fps = fps;
    }

    public void setBitRate(long bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * The video download rate as shown, e.g. "Rate: 125KB/s".
     */
    public String getDownStreamVideoKBPerSecond() {
        // Integer division truncates, so 130000 bytes per second gives 130000 / 1024 = 126 and
        // "Rate: 126KB/s"; any rate under 1024 shows as 0KB/s.
        return "Rate: " + downStreamVideoBytePerSecond / 1024 + "KB/s";
    }
}
