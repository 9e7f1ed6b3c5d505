/*
 * Runnable retry counter: each run makes one attempt until maxRetries attempts have been made; the
 * next run then marks the task finished and calls onMaxRetriesReached once.
 */
package com.q360.fastconnect.api.scan;

public abstract class RetryTask implements Retryable {
    private int count;
    private int maxRetries = 2;
    private volatile boolean finished;

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }
    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        // 检查是否完成或达到最大重试次数
        if (isFinished()) {
            return;
        }
        // With the default of 2, runs 1 and 2 call attempt, run 3 finishes and calls
        // onMaxRetriesReached, and later runs return at once; a limit of 0 finishes on the first
        // run with no attempt.
        if (this.count >= maxRetries) {
            finished = true;
            onMaxRetriesReached();
            return;
        }

        // 执行重试操作
        attempt();
        // The count rises only after attempt returns, so an exception from attempt does not use up
        // a try.
        this.count++;
    }

    public void reset() {
        this.count = 0;
        this.finished = false;
    }
}
