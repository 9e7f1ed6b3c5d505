/*
 * Checks that PeriodicTaskHandler runs a scheduled Retryable at once and then on the main looper
 * at the set interval, stopping once isFinished is true.
 */
package com.q360.fastconnect.api.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PeriodicTaskHandlerTest {

    @Test
    public void aTaskScheduledAgainRunsInOneLoopUntilFinished() {
        final int[] runs = {0};
        Retryable task = new Retryable() {
            @Override public void attempt() { }
            @Override public void onMaxRetriesReached() { }
            @Override public boolean isFinished() { return runs[0] >= 5; }
            @Override public void run() { runs[0]++; }
        };
        PeriodicTaskHandler handler = new PeriodicTaskHandler();
        handler.setTime(1000);
        handler.schedule(task);
        // Scheduling again runs the task immediately a second time, but only one repeat stays
        // pending: after 1000 ms runs is 3, not 4.
        handler.schedule(task);
        assertEquals(2, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds would allow many more runs, yet the count stops at 5, where isFinished turns
        // true.
        assertEquals(5, runs[0]);
    }
}
