package com.qihoo.report.sdk;

/**
 * How often reports are uploaded.
 */
public final class ReportPolicy {

    /** A report level with its upload interval, in seconds, on Wi-Fi and on other networks. */
    public enum Level {
        L5(60, 300);

        public final long wifiInterval;
        public final long mobileInterval;

        Level(long wifiInterval, long mobileInterval) {
            this.wifiInterval = wifiInterval;
            this.mobileInterval = mobileInterval;
        }
    }
}
