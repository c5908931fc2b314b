/*
 * Replacement of Firebase JobDispatcher's trigger factory (the library is not served here).
 */
package com.firebase.jobdispatcher;

public final class Trigger {

    public static final JobTrigger NOW = new JobTrigger(0, 30);

    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("Invalid execution window");
        }
        return new JobTrigger(windowStart, windowEnd);
    }
}
