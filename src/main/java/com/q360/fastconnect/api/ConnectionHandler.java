/*
 * Lazily starts a single background HandlerThread and a Handler bound to its looper, so runnables
 * given to postDelayed run on that thread rather than the caller's; both are created on first use
 * and then reused.
 */
package com.q360.fastconnect.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ConnectionHandler {

  private Handler mHandler;
  private HandlerThread connectionThread;

  /**
   * Called before every post, so no separate start call is needed; the thread must be started
   * before getLooper is asked for.
   */
  private void ensureStarted() {
    if (connectionThread == null) {
      connectionThread = new HandlerThread("ConnectionThread");
      connectionThread.start();
    }
    if (mHandler == null) {
      mHandler = new Handler(connectionThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
        }
      };
    }
  }

  public void postDelayed(Runnable runnable, long delay) {
    ensureStarted();
    mHandler.postDelayed(runnable, delay);
  }
}
