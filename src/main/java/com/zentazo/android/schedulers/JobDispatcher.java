package com.zentazo.android.schedulers;

import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

/**
 * Schedules the app's background jobs.
 */
public class JobDispatcher {

    /**
     * Schedules EventsSyncJobService; a sync already waiting is replaced.
     */
    public static void scheduleEventsSync(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.schedule(EventsSyncJobService.scheduleJob(dispatcher));
    }
}
