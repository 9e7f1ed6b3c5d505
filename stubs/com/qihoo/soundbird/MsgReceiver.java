package com.qihoo.soundbird;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in of the vendor's sound codec (com.qihoo.soundbird), which no registry serves: in place of
 * listening on the microphone, it listens on the {@link SoundChannel} from start() until the first
 * payload heard (reported as bytes for value type 1, else as UTF-8 text), stop(), or the wait time
 * passing (reported as error {@link #ERROR_TIMEOUT}). The sample rate is taken and not used.
 */
public class MsgReceiver implements SoundChannel.Ear {
    public static final int ERROR_TIMEOUT = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MsgReceiverListener listener;
    private int valueType;
    private int waitTime = 30000;
    private int sampleRate;
    private long listened;

    public MsgReceiver(Context context, MsgReceiverListener listener) {
        this.listener = listener;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void start() {
        stop();
        listened = 0;
        SoundChannel.listen(this);
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        SoundChannel.stopListening(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void hear(final byte[] sound) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stop();
                if (valueType == 1) {
                    listener.onReceiveSuccess(sound);
                } else {
                    listener.onReceiveSuccess(new String(sound, StandardCharsets.UTF_8));
                }
            }
        });
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listened += 1000;
            if (listened >= waitTime) {
                stop();
                listener.onReceiveError(ERROR_TIMEOUT, new TimeoutException("nothing heard in " + waitTime + " ms"));
            } else {
                listener.onTimer(listened);
                handler.postDelayed(this, 1000);
            }
        }
    };
}
