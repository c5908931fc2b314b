/*
 * Replacement of Firebase JobDispatcher's retry strategy (the library is not served here): the
 * delay before attempt n + 1 of a job that asked to be rescheduled.
 */
package com.firebase.jobdispatcher;

public final class RetryStrategy {

    /** 30 s doubled after each failed attempt, an hour at most. */
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(30, 3600);

    private final int initialBackoff;
    private final int maximumBackoff;

    private RetryStrategy(int initialBackoff, int maximumBackoff) {
        this.initialBackoff = initialBackoff;
        this.maximumBackoff = maximumBackoff;
    }

    /**
     * Seconds to wait after failed attempt number attempt (0 for the first run).
     */
    int backoff(int attempt) {
        return (int) Math.min((long) initialBackoff << Math.min(attempt, 20), maximumBackoff);
    }
}
