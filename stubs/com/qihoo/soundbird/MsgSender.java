package com.qihoo.soundbird;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in of the vendor's sound codec (com.qihoo.soundbird), which no registry serves: in place of
 * playing the payload as sound, it plays its bytes into the {@link SoundChannel}, as many times as
 * the loop count (at least once), then reports the send finished. The file path the callers give
 * is not written. stop() drops a send not yet played.
 */
public class MsgSender {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MsgSenderListener listener;
    private int loopCount = 1;
    private Runnable sending;

    public MsgSender(Context context) {
        this(context, null);
    }

    public MsgSender(Context context, MsgSenderListener listener) {
        this.listener = listener;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void start(String value, String file) {
        start(value.getBytes(StandardCharsets.UTF_8), file);
    }

    public void start(final byte[] value, String file) {
        stop();
        sending = new Runnable() {
            @Override
            public void run() {
                sending = null;
                for (int i = 0; i < Math.max(1, loopCount); i++) {
                    SoundChannel.play(value);
                }
                if (listener != null) {
                    listener.onSendFinished();
                }
            }
        };
        handler.post(sending);
    }

    public void stop() {
        if (sending != null) {
            handler.removeCallbacks(sending);
            sending = null;
        }
    }
}
