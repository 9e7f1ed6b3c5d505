/*
 * Runs periodic report uploads: a single-thread scheduler runs TimerTickTask every interval
 * seconds, and each tick submits one upload job to a separate executor. State is shared through
 * the synchronized methods of one lazily created instance. Across processes, a ProcessLock
 * obtained under the name report must be acquired before uploading. Each upload time is saved to
 * the tick file so loadLastTickTime can align the first delay with it. reschedule relies on the
 * scheduler created by start2.
 */
package com.qihoo.report.timer;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.report.sdk.BaseRequest;
import com.qihoo.report.sdk.ReportPolicy;
import com.qihoo.report.sdk.concurrent.ExecutorHelper;
import com.qihoo.report.sdk.data.CacheStore;
import com.qihoo.report.sdk.manager.ReportManager;
import com.qihoo.sdk.myreport.common.AppStateMonitor;
import com.qihoo.sdk.myreport.common.FileUtils;
import com.qihoo.sdk.myreport.common.ProcessLock;
import com.qihoo.sdk.myreport.common.ReportSettings;
import com.qihoo.sdk.myreport.common.ReportUtils;
import com.qihoo.sdk.myreport.common.Uploader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ReportTimer {
    private static ReportTimer instance;
    private ScheduledFuture timerFuture;
    private Future<?> uploadFuture;
    private ScheduledExecutorService scheduler;
    private ExecutorService executor;
    final Context appContext;
    long interval;
    long lastTickTime;
    /**
     * In seconds: the largest first delay reschedule accepts before it stops the timer instead.
     * The constructor replaces this default with ReportSettings.getMaxDelay.
     */
    private long tickThreshold = 30;
    private long uploadCount = 0;
    private boolean idle = true;
    /**
     * Starts true so the first upload job runs even when ReportUtils.canUpload says no; it is
     * cleared after that attempt.
     */
    boolean needsUpload = true;
    int retryCount = 0;

    /**
     * When the app goes inactive and background reporting is off, a separate thread waits one
     * second and then stops the timer. This keeps the wait off the callback's thread.
     */
    private ReportTimer(Context context) {
        appContext = context.getApplicationContext();
        AppStateMonitor.register(appContext, new AppStateMonitor.Callback() {

            @Override
            public final void onInactive() {
                if (!BaseRequest.isBackgroundEnabled()) {
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                Thread.sleep(1000);
                                stop();
                            } catch (Exception ignored) {
                            }
                        }
                    }).start();
                }
            }

            @Override
            public final void onEnter(boolean mock, int state) {
            }

            @Override
            public final void onLeave(boolean mock, int state) {
            }
        });
        this.tickThreshold = ReportSettings.getMaxDelay(context);
    }

    public static synchronized ReportTimer getInstance(Context context) {
        if (instance == null) {
            instance = new ReportTimer(context);
        }
        return instance;
    }


    /**
     * With one process, the in-memory time is used. Otherwise, when the seconds left until the
     * next tick are within tickThreshold, it adopts the time saved in the tick file. Example:
     * interval 60 and a last tick 50 s ago give offset 10, which is under a threshold of 30, so
     * the file is read. Read or parse failures keep the in-memory value.
     */
    private long loadLastTickTime(long interval) {
        if (!BaseRequest.isMultiProcess()) {
            return lastTickTime;
        }
        long now = System.currentTimeMillis();
        long span = Math.abs(now - lastTickTime) / 1000;
        long offset = interval > span ? interval - span : 0;
        if (offset <= tickThreshold) {
            try {
                String saved = FileUtils.readString(ReportSettings.getFile(appContext, "tick"));
                ReportUtils.debug("Timer", "get lastTickTime:" + saved);
                if (!TextUtils.isEmpty(saved)) {
                    lastTickTime = Long.parseLong(saved);
                }
            } catch (Exception e) {
                ReportUtils.error("Timer", "", e);
            }
        }
        return lastTickTime;
    }


    /**
     * Only acts when idle, so repeated calls do not stack timers. It rebuilds a shut-down
     * scheduler and schedules with the L5 interval from ReportUtils.
     */
    public final synchronized void start2(long interval) {
        ReportUtils.debug("Timer", "start 定时器 times: " + interval);
        if (!idle) {
            return;
        }
        idle = false;
        uploadCount = 0;
        BaseRequest.isMultiProcess();
        if (scheduler == null || scheduler.isShutdown()) {
            ExecutorHelper.init(appContext);
            scheduler = ExecutorHelper.wrap(Executors.newSingleThreadScheduledExecutor());
        }
        reschedule(ReportUtils.getReportInterval(appContext, ReportPolicy.Level.L5));
    }

    /**
     * cancel(false) lets a running tick, such as one calling this method, finish. The first run
     * waits whatever is left of the interval since the last tick: interval 60 and a tick 45 s ago
     * give firstTime 15, and an overdue tick gives 0. If that wait exceeds tickThreshold, the
     * timer stops instead; for example, interval 300 and a tick 100 s ago give 200. A non-positive
     * interval shuts everything down.
     */
    final synchronized void reschedule(long interval) {
        ReportUtils.debug("Timer", "上报间隔已由" + this.interval + "变更为：" + interval + "秒");
        this.interval = interval;
        if (timerFuture != null && !timerFuture.isCancelled()) {
            timerFuture.cancel(false);
        }
        if (interval > 0) {
            long now = System.currentTimeMillis();
            long lastTickTime = loadLastTickTime(interval);
            long span = Math.abs(now - lastTickTime) / 1000;
            long firstTime = interval > span ? interval - span : 0;
            ReportUtils.debug("Timer", "ConnectionTimer interval:" + interval + ",FirstTime:" + firstTime + ",span:" + span + ",last:" + lastTickTime);
            if (firstTime > tickThreshold) {
                stop();
            } else {
                timerFuture = scheduler.scheduleAtFixedRate(new TimerTickTask(this), firstTime, interval, TimeUnit.SECONDS);
            }
        } else {
            if (scheduler != null) {
                scheduler.shutdown();
            }
            if (executor != null) {
                executor.shutdown();
            }
            idle = true;
        }
    }


    /**
     * Submits at most one job at a time; while the previous job is pending, the call only counts.
     * The job stops the timer when reporting is disabled, and returns quietly if the process lock
     * cannot be taken.
     */
    public final synchronized void upload2() {
        ReportUtils.debug("Timer", "call method upload()");
        uploadCount++;
        if (uploadFuture != null && !uploadFuture.isDone()) {
            ReportUtils.debug("Timer", "now is uploading data");
            return;
        }
        if (executor == null || executor.isShutdown()) {
            ExecutorHelper.init(appContext);
            executor = ExecutorHelper.wrap(ReportUtils.getExecutor());
        }
        uploadFuture = executor.submit(new Runnable() {
            @Override
            public final void run() {
                if (ReportManager.isDisabled(appContext)) {
                    stop();
                    return;
                }
                ProcessLock locker = null;
                try {
                    ReportUtils.debug("Timer", "try upload data");
                    locker = ProcessLock.obtain(appContext, "report");
                    if (!locker.tryLock()) {
                        ReportUtils.debug("Timer", "locked");
                        return;
                    }
                    ReportUtils.debug("Timer", "upload");
                    // Saved before uploading, so other processes see this attempt even if the
                    // upload fails.
                    lastTickTime = System.currentTimeMillis();
                    ReportUtils.debug("Timer", "update lastTickTime:" + lastTickTime);
                    FileUtils.writeString(ReportSettings.getFile(appContext, "tick"), String.valueOf(lastTickTime));
                    try {
                        if (ReportUtils.canUpload(appContext) || needsUpload) {
                            // keeps uploading while data remains, with at most three extra rounds overall
                            while (true) {
                                Uploader.upload(appContext);
                                if (ReportManager.instance == null) {
                                    ReportManager.init(appContext);
                                }
                                ReportManager.instance.report();
                                CacheStore.flush();
                                if (retryCount >= 3 || !Uploader.hasMore(appContext) || !ReportUtils.canUpload(appContext)) {
                                    break;
                                }
                                retryCount++;
                            }
                        }
                    } catch (Throwable e) {
                        ReportUtils.error("Timer", "", e);
                    } finally {
                        needsUpload = false;
                    }
                } catch (Throwable e) {
                    ReportUtils.error("Timer", "", e);
                } finally {
                    // Releases the process lock after any outcome; errors during release are
                    // ignored.
                    if (locker != null) {
                        try {
                            locker.unlock();
                            locker.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Interrupts the current tick, shuts down both executors and marks the timer idle so start2
     * can restart it. Jobs already submitted still run, because shutdown does not cancel queued
     * work.
     */
    public final synchronized void stop() {
        if (timerFuture != null && !timerFuture.isCancelled()) {
            timerFuture.cancel(true);
        }
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        idle = true;
        ReportUtils.debug("Timer", "stoped 定时器");
    }
}
