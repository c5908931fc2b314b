/*
 * Runs a one-off background download of the event list from the server and replaces the locally
 * stored events with it. scheduleJob builds the dispatcher job that starts this service.
 * onStartJob hands its parameters to syncEvents, which stores them in mParameters under LOCK and
 * then either requests events or finishes at once when isJobRequired says no sync is due. The
 * callback objects end the job through finish, which reports to the dispatcher using mParameters,
 * so mParameters has to be set before the request goes out. A failed or unparsable response asks
 * for a reschedule; a successful one does not.
 */
package com.zentazo.android.schedulers;

import android.content.Context;
import android.support.annotation.Nullable;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.gson.reflect.TypeToken;
import com.zentazo.android.application.Constants;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.data.Event;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandler;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.PermissionUtils;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.android.utils.TimeUtils;

import java.util.List;

import retrofit2.Response;

public class EventsSyncJobService extends JobService {

    private static final String TAG = "EVENTS_SYNC_JOB_SERVICE";
    private JobParameters mParameters;
    /**
     * Network and parse failures end the job with a reschedule request, so the dispatcher retries
     * under the exponential retry strategy set in scheduleJob.
     */
    private RetrofitCallbackHandler<RetrofitJSONResponse> onEventsCallbackHandler =
            new RetrofitCallbackHandler<RetrofitJSONResponse>() {
                @Override
                public void onParseError(@Nullable Exception error) {
                    EventsSyncJobService.this.finish(true);
                }

                @Override
                public void onRequestFail(@Nullable RetrofitJSONResponse error, int errorCode, String
                        errorMessage) {
                    EventsSyncJobService.this.finish(true);
                }
            };
    private RetrofitCallback<RetrofitJSONResponse> onEventsCallback =
            new RetrofitCallback<RetrofitJSONResponse>(onEventsCallbackHandler) {

                @Override
                public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
                    RetrofitJSONResponse jsonResponse = response.body();
                    List<Event> events = jsonResponse.get("data", new TypeToken<List<Event>>() {
                    }.getType());

                    if (events != null) {
                        // Stored events are cleared before the new ones are saved, so the local
                        // events are replaced rather than merged; an empty list leaves no events
                        // stored.
                        Injector.getInstance(EventsSyncJobService.this.getApplicationContext()).getDatabase().clearEvents();

                        for (final Event event : events) {
                            event.save();

                            // Each saved event is loaded back from the database and posted on the
                            // bus, one message per event.
                            RxBus.getInstance().send(Injector.getInstance(
                                    EventsSyncJobService.this.getApplicationContext()).getDatabase().load(event));
                        }

                        // Recording the sync time here lets isJobRequired later judge that no sync
                        // is yet due.
                        PreferencesUtils.setLastSyncEvents(EventsSyncJobService.this.getBaseContext());

                        EventsSyncJobService.this.finish(false);
                    } else {
                        // No event list came back, so the sync is retried like a failed one.
                        EventsSyncJobService.this.finish(true);
                    }
                }
            };
    /**
     * LOCK and isScheduled make syncEvents store the parameters and start the work at most once
     * per service instance.
     */
    private final Object LOCK = new Object();
    private boolean isScheduled = false;

    /**
     * Builds, but does not schedule, a non-recurring job for this service under TAG that replaces
     * any pending job with the same tag; the caller must hand the result to the dispatcher.
     */
    public static Job scheduleJob(FirebaseJobDispatcher dispatcher) {
        return dispatcher.newJobBuilder()
                .setService(EventsSyncJobService.class)
                .setTag(TAG)
                .setRecurring(false)
                .setLifetime(1)
                .setTrigger(Trigger.executionWindow(Constants.EVENTS_AUTO_SYNC_TRIGGER_WINDOW_START, Constants.EVENTS_AUTO_SYNC_TRIGGER_WINDOW_END))
                .setReplaceCurrent(true)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(2)
                .build();
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        // Only the first start on this service runs a sync; a later one has no work to report.
        boolean starts = !isScheduled;
        syncEvents(job);

        return starts;
    }

    /**
     * Returning false tells the dispatcher not to retry a job that was stopped before it finished.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }

    /**
     * Reports completion for the parameters stored by syncEvents; true asks the dispatcher to run
     * the job again under its retry strategy.
     */
    private void finish(boolean needsReschedule) {
        jobFinished(mParameters, needsReschedule);
    }

    private void syncEvents(JobParameters job) {
        // Once isScheduled is set, later calls do nothing, including not storing new parameters.
        if (!isScheduled) {
            synchronized (LOCK) {
                mParameters = job;

                if (isJobRequired(getBaseContext())) {
                    ServerCom.getInstance().getEvents(onEventsCallback);
                } else {
                    finish(false);
                }

                isScheduled = true;
            }
        }
    }

    /**
     * A sync is required only when Container.USER is set and READ_PHONE_STATE is granted, and then
     * either when no events are stored or when TimeUtils judges the last recorded sync time stale.
     */
    public static boolean isJobRequired(Context context) {
        return Container.USER != null && PermissionUtils.checkPermission(context, "android.permission.READ_PHONE_STATE") && (
                    Injector
                            .getInstance(context).getDatabase().count(Event.class) == 0
                            || TimeUtils.isEventsSyncRequired(PreferencesUtils.getLastSyncEvents(context)));
    }
}
