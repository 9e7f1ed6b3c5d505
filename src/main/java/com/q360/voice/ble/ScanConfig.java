package com.q360.voice.ble;

/**
 * How a scan runs: it stops by itself after scanTimeout ms (0: runs until cancelled).
 */
public class ScanConfig {
    private final long scanTimeout;

    private ScanConfig(long scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    public long getScanTimeout() {
        return scanTimeout;
    }

    public static class ScanConfigBuilder {
        private long scanTimeout = 10000L;

        public ScanConfigBuilder setScanTimeout(long scanTimeout) {
            this.scanTimeout = scanTimeout;
            return this;
        }

        public ScanConfig build() {
            return new ScanConfig(scanTimeout);
        }
    }
}
