/*
 * Hands runnables to a Handler, so each one runs later on that handler's looper thread rather than
 * on the caller's thread.
 */
package com.q360.voice.ble;

import android.os.Handler;

public class HandlerDispatcher {

    private final Handler mHandler;

    public HandlerDispatcher(Handler handler) {
        mHandler = handler;
    }

    /**
     * Returns at once without waiting for the runnable, and the boolean from Handler.post is
     * discarded.
     */
    public void postRunnable(final Runnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    public void postRunnableSafely(final Runnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }
}
