/*
 * Replacement of Firebase JobDispatcher's driver interface (the library is not served here): what
 * really schedules a job's start.
 */
package com.firebase.jobdispatcher;

public interface Driver {

    int schedule(Job job);
}
