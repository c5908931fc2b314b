/*
 * Replacement of Firebase JobDispatcher's retry strategy (the library is not served here): the
 * delay before attempt n + 1 of a job that asked to be rescheduled.
 */
package com.firebase.jobdispatcher;

public final class RetryStrategy {

    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(true, 30, 3600);
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy(false, 30, 3600);

    private final boolean exponential;
    private final int initialBackoff;
    private final int maximumBackoff;

    private RetryStrategy(boolean exponential, int initialBackoff, int maximumBackoff) {
        this.exponential = exponential;
        this.initialBackoff = initialBackoff;
        this.maximumBackoff = maximumBackoff;
    }

    /**
     * Seconds to wait after failed attempt number attempt (0 for the first run).
     */
    int backoff(int attempt) {
        long delay = exponential ? (long) initialBackoff << Math.min(attempt, 20) : (long) initialBackoff * (attempt + 1);
        return (int) Math.min(delay, maximumBackoff);
    }
}
