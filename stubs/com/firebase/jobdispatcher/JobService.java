/*
 * Replacement of Firebase JobDispatcher's JobService (the library is not served here): an Android
 * Service that runs onStartJob when the driver starts it, and that jobFinished stops, scheduling
 * the job again after its retry strategy's backoff when it asks to be rescheduled.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class JobService extends Service {

    /** The last job scheduled under each tag. */
    static final Map<String, Job> JOBS = new ConcurrentHashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Params params = new Params(intent.getStringExtra(GooglePlayDriver.EXTRA_TAG),
                intent.getIntExtra(GooglePlayDriver.EXTRA_ATTEMPT, 0), startId);
        if (!onStartJob(params)) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (job == null) {
            return;
        }
        Params params = (Params) job;
        Job scheduled = JOBS.get(params.tag);
        if (needsReschedule && scheduled != null) {
            new GooglePlayDriver(this).schedule(scheduled, params.attempt + 1,
                    scheduled.getRetryStrategy().backoff(params.attempt));
        }
        stopSelf(params.startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static final class Params implements JobParameters {
        final String tag;
        final int attempt;
        final int startId;

        Params(String tag, int attempt, int startId) {
            this.tag = tag;
            this.attempt = attempt;
            this.startId = startId;
        }

        @Override
        public String getTag() {
            return tag;
        }
    }
}
