/*
 * Replacement of Firebase JobDispatcher's Play services driver (the library is not served here):
 * a plain scheduled start. Once the job's window opens, the job's JobService is started with the
 * job's tag and attempt; a job scheduled again under the same tag replaces the waiting one when
 * the job says so.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver implements Driver {

    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    static final String EXTRA_ATTEMPT = "com.firebase.jobdispatcher.ATTEMPT";

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> PENDING = new HashMap<>();

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int schedule(Job job) {
        return schedule(job, 0, job.getTrigger().getWindowStart());
    }

    int schedule(Job job, int attempt, int delaySeconds) {
        final Intent intent = new Intent(context, job.getService())
                .putExtra(EXTRA_TAG, job.getTag())
                .putExtra(EXTRA_ATTEMPT, attempt);
        Runnable start = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    PENDING.remove(job.getTag());
                }
                context.startService(intent);
            }
        };
        synchronized (PENDING) {
            if (PENDING.containsKey(job.getTag())) {
                if (!job.shouldReplaceCurrent()) {
                    return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
                }
                HANDLER.removeCallbacks(PENDING.get(job.getTag()));
            }
            PENDING.put(job.getTag(), start);
        }
        HANDLER.postDelayed(start, delaySeconds * 1000L);
        JobService.JOBS.put(job.getTag(), job);
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
