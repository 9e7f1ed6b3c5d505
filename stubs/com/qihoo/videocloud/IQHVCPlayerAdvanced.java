// Plain stand-in for the player SDK's advanced player interface (com.qihoo.videocloud): only the
// members this project calls.
package com.qihoo.videocloud;

import android.graphics.Bitmap;

import com.qihoo.videocloud.view.QHVCTextureView;

public interface IQHVCPlayerAdvanced extends IQHVCPlayer {
    interface OnPlayerNetStatsListener {
        void onPlayerNetStats(int playerId, long videoBytePerSecond, long audioBytePerSecond, long videoFps,
                              long audioFps, long fps, long bitRate, long p7, long p8, long p9);
    }

    interface OnPacketListener { long onPacket(int playerId, long packetPtr, long dataPtr); }

    interface OnCustomizeSeiMetaListener { void onCustomizeSeiMeta(int payLoadType, byte[] uuid, byte[] seiMetaData); }

    interface QHVCSnapshotListener {
        void onSuccess(Bitmap bitmap);

        void onError(int code, String msg);
    }

    interface OnRecordListener {
        void onRecordSuccess();

        void onRecordFailed(int code);
    }

    void setDisplay(QHVCTextureView view);

    void snapshot(QHVCSnapshotListener listener);

    int startRecorder(String path, String format, Object options, OnRecordListener listener);

    int stopRecorder();

    void writeStream(int playerId, int frameType, long frameStamp, int buff, long buffQ, long buffW, int buffE, long buffR);

    void setOnPlayerNetStatsListener(OnPlayerNetStatsListener l);

    void setOnPacketListener(OnPacketListener l);

    void setOnCustomizeSeiMetaListener(OnCustomizeSeiMetaListener l);
}
