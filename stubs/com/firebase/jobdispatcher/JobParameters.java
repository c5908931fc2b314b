/*
 * Replacement of Firebase JobDispatcher's job parameters (the library is not served here).
 */
package com.firebase.jobdispatcher;

public interface JobParameters {

    String getTag();
}
