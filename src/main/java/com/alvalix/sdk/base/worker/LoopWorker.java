/*
 * Runs tick repeatedly on its own thread until shut down, then reports the outcome through
 * onFailure when run exits. start creates a fresh thread only when the worker is stopped, and
 * shutdown interrupts and detaches that thread, so the worker can be started again after stopping.
 */
package com.alvalix.sdk.base.worker;

public abstract class LoopWorker implements Runnable {
    protected volatile String threadName = "";

    // Lifecycle controls
    public volatile Thread thread = null;
    private volatile boolean stopRequested = false;
    private volatile boolean idle = true;
    private volatile Exception error = null;


    private volatile long loopCount = 0L;


    public LoopWorker() {
        // Starting in the stopped state lets the first start call create a thread.
        stopRequested = true;
        this.threadName = getClass().getSimpleName();
    }

    public LoopWorker(String threadName) {
        stopRequested = true;
        this.threadName = threadName;
    }

    public synchronized void start() {
        if (stopRequested) {
            thread = new Thread(this, threadName);

            stopRequested = false;
            loopCount = 0L;

            thread.start();
        }
    }

    @Override
    public final void run() {
        try {
            idle = false;
            onStart();
            // A thread detached by shutdown exits even if a later start has already cleared
            // stopRequested.
            while (!stopRequested && thread == Thread.currentThread()) {
                tick();
                loopCount++;
            }
        } catch (Exception e) {
            // Keeps an error already set by failWith, and ignores the interrupt that shutdown
            // causes on a detached thread.
            if (error == null && !(e instanceof InterruptedException && thread != Thread.currentThread())) {
                error = e;
            }
        } finally {
            idle = true;
            // Called on every exit; error is null when the loop stopped normally
            onFailure(error);
            error = null;
        }

    }

    public synchronized void shutdown() {
        if (thread != null && !stopRequested) {
            stopRequested = true;
            thread.interrupt();
            thread = null;
        }
    }

    public synchronized void failWith(Exception e) {
        this.error = e;
        shutdown();
    }

    public boolean isShutdown() {
        return idle;
    }


    protected abstract void onFailure(Exception e);

    protected abstract void tick() throws Exception;

    protected void onStart() throws Exception {
    }

}
