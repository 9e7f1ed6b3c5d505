/*
 * Repeats a task on this handler's looper every time milliseconds. The task itself is the message
 * token, so its pending runs can be found and removed.
 */
package com.q360.fastconnect.api.scan;

import android.os.Handler;
import android.os.SystemClock;

public class PeriodicTaskHandler extends Handler {
    private long time = 2000;

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Runs the task now and then repeatedly every {@code time} ms until it reports itself finished.
     */
    public void schedule(final Retryable retryable) {
        // Drops earlier pending runs of this task so they don't double up. A null task gives a
        // null token, which clears everything queued on the handler.
        removeCallbacksAndMessages(retryable);
        postAtTime(new Runnable() {
            @Override
            public void run() {
                if (retryable == null || retryable.isFinished()) {
                    return;
                }
                retryable.run();
                // The interval is read at each repost, so setTime changes the spacing from the
                // next run. With the default of 2000, the task runs at 0, 2000 and 4000 ms until
                // isFinished is true.
                PeriodicTaskHandler.this.postAtTime(this, retryable, SystemClock.uptimeMillis() + PeriodicTaskHandler.this.time);
            }
        }, retryable, SystemClock.uptimeMillis() + this.time);
        if (retryable != null) {
            // The first run happens right away, on the calling thread.
            retryable.run();
        }
    }

    public void cancelAll() {
        removeCallbacksAndMessages(null);
    }
}
