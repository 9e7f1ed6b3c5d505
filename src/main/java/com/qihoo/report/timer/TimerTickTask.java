/*
 * One timer tick for ReportTimer. It re-reads the L5 report interval, reschedules the timer when
 * the interval has changed, and then starts an upload. Failures while reading the interval are
 * logged, so the upload still runs.
 */
package com.qihoo.report.timer;

import com.qihoo.report.sdk.ReportPolicy;
import com.qihoo.sdk.myreport.common.ReportUtils;

final class TimerTickTask implements Runnable {
    final ReportTimer outer;

    TimerTickTask(ReportTimer reporter) {
        outer = reporter;
    }

    @Override
    public final void run() {
        ReportTimer reporter = outer;
        try {
            long interval = ReportUtils.getReportInterval(reporter.appContext, ReportPolicy.Level.L5);
            ReportUtils.debug("Timer", "当前网络上报间隔为:" + reporter.interval + ",应为:" + interval);
            if (interval != reporter.interval) {
                reporter.reschedule(interval);
            }
        } catch (Exception e) {
            ReportUtils.error("Timer", "", e);
        }
        ReportUtils.debug("Timer", "tick 触发上报");
        reporter.upload2();
    }
}
