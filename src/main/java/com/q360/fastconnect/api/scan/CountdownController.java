/*
 * Start, stop and query a countdown; ScanCountdown implements it over CountDownTimer.
 */
package com.q360.fastconnect.api.scan;

public interface CountdownController {
    void start();
    void stop();

    boolean isRunning();
}
