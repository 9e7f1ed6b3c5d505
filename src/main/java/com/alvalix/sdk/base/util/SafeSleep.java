/*
 * Sleeps for a full duration even when interrupted, measuring each partial sleep with the wall
 * clock and sleeping again for what remains.
 */
package com.alvalix.sdk.base.util;

public class SafeSleep {

    // Sleeps for the whole duration, resuming after interruptions
    public static void sleep(long millis) {
        long start = 0;
        long end = 0;

        while (true) {
            long elapsed = end - start;
            if (elapsed >= millis) {
                break;
            }

            // For example, with 100 ms interrupted after 30, elapsed 30 is below 100, so it sleeps
            // 70 more.
            millis -= elapsed;
            try {
                start = System.currentTimeMillis();
                Thread.sleep(millis);
                end = System.currentTimeMillis();
            } catch (InterruptedException e) {
                end = System.currentTimeMillis();
            }
        }
    }

}
