/*
 * Contract for a Runnable that repeats attempts until it gives up.
 */
package com.q360.fastconnect.api.scan;

public interface Retryable extends Runnable {
    void attempt();

    void onMaxRetriesReached();


    boolean isFinished();

}
