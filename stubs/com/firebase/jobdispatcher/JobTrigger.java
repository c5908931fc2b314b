/*
 * Replacement of Firebase JobDispatcher's trigger (the library is not served here): the window,
 * in seconds from scheduling, in which the job runs.
 */
package com.firebase.jobdispatcher;

public final class JobTrigger {

    private final int windowStart;
    private final int windowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public int getWindowStart() {
        return windowStart;
    }
}
