/*
 * Wraps Android's CountDownTimer so the caller gets one onFinish after the given duration; the
 * one-second ticks are ignored. start and stop are synchronized and set the running flag. Only
 * those two calls change it, so isRunning stays true after the timer runs out until stop is
 * called.
 */
package com.q360.fastconnect.api.scan;

import android.os.CountDownTimer;

public class ScanCountdown implements CountdownController {
    private CountDownTimer timer;
    private boolean running;

    public ScanCountdown(long duration, CountdownCallback callback) {
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // 通知外部调用者倒计时结束
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
    }

    @Override
    public synchronized void start() {
        running = true;
        timer.start();
    }

    @Override
    public synchronized void stop() {
        running = false;
        timer.cancel();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public interface CountdownCallback {
        void onFinish();
    }
}
