package com.q360.voice.base.common.delay;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task after a delay on the main looper; finish cancels it if it has not run yet.
 */
public class DelayedRunner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    /**
     * Replaces a task still waiting.
     */
    public synchronized void runDelayed(Runnable task, long delayMillis) {
        finish();
        pending = task;
        handler.postDelayed(task, delayMillis);
    }

    public synchronized void finish() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
