/*
 * Mirrors app events into the device calendar through the Calendar content provider. Events reach
 * addEventToCalendar in two ways: one at a time from the RxBus stream opened by subscribe, or in
 * bulk from the database through syncEventsWithCalendar. Each event is matched to a calendar row
 * by storing event.toTag() in CUSTOM_APP_URI, then inserted, updated or deleted, and given a
 * reminder. Both streams are held in mDisposeBag, so dispose ends them, and RxJava disposes
 * anything added to the bag after that at once.
 */
package com.zentazo.android.application;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.support.annotation.RequiresPermission;

import com.zentazo.android.data.Event;
import com.zentazo.android.network.Logger;
import com.zentazo.android.utils.PermissionUtils;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.android.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class CalendarProvider
{
    // Projection array. Just the column of the Event ID
    private static final int PROJECTION_ID_INDEX = 0;
    private static final String PROJECTION_ID_COLUMN_NAME = Events._ID;
    /**
     * Only the row ID is read, at index PROJECTION_ID_INDEX.
     */
    private static final String[] INSTANCE_PROJECTION = new String[] {
            Events._ID,       // 0
    };

    /**
     * The reminder fires this many minutes before the start, so an event at 10:00 alerts at 9:00.
     */
    private static final int EVENT_ALERT_IN_MINUTES = 60;
    /**
     * Every calendar entry spans this fixed length, so an event at 10:00 ends at 11:00.
     */
    private static final int EVENT_OCCURRING_TIME_IN_MINUTES = 60;

    private Context mContext;
    private ContentResolver mContentResolver;
    private CompositeDisposable mDisposeBag;

    public CalendarProvider(Context context)
    {
        super();
        // The application context is kept so that this long-lived object does not hold an
        // Activity.
        mContext = context.getApplicationContext();

        mContentResolver = mContext.getContentResolver();
        mDisposeBag = new CompositeDisposable();
    }

    public synchronized void dispose()
    {
        if (!mDisposeBag.isDisposed())
            mDisposeBag.dispose();
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public synchronized void subscribe()
    {
        mDisposeBag.add(
            RxBus.getInstance().toObservableEvents()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .skipWhile(event -> !PreferencesUtils.getSyncEventsWithCalendar(mContext) && !PermissionUtils.checkPermission(mContext, Manifest.permission.WRITE_CALENDAR))
                .observeOn(Schedulers.computation())
                .subscribe(this::addEventToCalendar));
    }

    @RequiresPermission(Manifest.permission.WRITE_CALENDAR)
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void syncEventsWithCalendar()
    {
        // Runs only when the user has enabled calendar sync and the time since the last recorded
        // sync passes the check in TimeUtils, so repeated calls in a short span do nothing.
        if (PreferencesUtils.getSyncEventsWithCalendar(mContext) && TimeUtils.isCalendarEventsSyncRequired(PreferencesUtils.getLastSyncCalendarEvents(mContext)))
        {
            if (PermissionUtils.checkPermission(mContext, Manifest.permission.WRITE_CALENDAR))
            {
                // Get All events from database and add them to system calendar
                List<Event> database_events = Injector.getInstance().getDatabase().getAll(Event.class);
                // The sync time is recorded only when there is something to sync, so an empty
                // database does not hold off the next attempt.
                if (!database_events.isEmpty())
                {
                    // Record sync last time
                    PreferencesUtils.setLastSyncCalendarEvents(mContext);

                    // Begin sync process
                    mDisposeBag.add(
                        Observable.fromIterable(database_events)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.computation())
                            .subscribe(this::addEventToCalendar));
                }
            }
        }
    }

    private long getCalendarEventID(Event event)
    {
        // Zero means "not found", and addEventToCalendar treats it as a new event. Without
        // READ_CALENDAR the result is always zero.
        long eventID = 0;
        if (PermissionUtils.checkPermission(mContext, Manifest.permission.READ_CALENDAR))
        {
            String selection = Events.CUSTOM_APP_URI + " = ?";
            String[] selectionArgs = { event.toTag() };
            Cursor cursor = mContentResolver.query(Events.CONTENT_URI, INSTANCE_PROJECTION, selection, selectionArgs, null);
            if (cursor != null)
            {
                // If the tag matches several rows, only the first is used.
                if (cursor.moveToFirst())
                {
                    eventID = cursor.getLong(PROJECTION_ID_INDEX);
                }
                cursor.close();
            }
        }
        return eventID;
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.WRITE_CALENDAR)
    private void addEventToCalendar(Event event)
    {
        boolean canAddEvent = PreferencesUtils.getSyncEventsWithCalendar(mContext);

        // Every failure is caught and logged, so one bad event does not end the RxBus or sync
        // stream it arrived on.
        try
        {
            if (canAddEvent)
            {
                Calendar startEvent = TimeUtils.getCalendar(TimeUtils.toAppMillis(event.getDateTime()));
                // The start is cloned so that adding the duration to the end does not shift the
                // start.
                Calendar endEvent =  (Calendar) startEvent.clone();
                endEvent.add(Calendar.MINUTE, EVENT_OCCURRING_TIME_IN_MINUTES);

                ContentValues values = new ContentValues();
                // IS_ORGANIZER is only written on JELLY_BEAN_MR1 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    values.put(Events.IS_ORGANIZER, "1");
                }
                values.put(Events.CALENDAR_ID, 1);
                values.put(Events.CUSTOM_APP_URI, event.toTag());
                values.put(Events.ALL_DAY, 0);
                values.put(Events.HAS_ALARM, 1);
                values.put(Events.EVENT_TIMEZONE, startEvent.getTimeZone().getID());
                values.put(Events.DTSTART, startEvent.getTimeInMillis());
                values.put(Events.EVENT_END_TIMEZONE, endEvent.getTimeZone().getID());
                values.put(Events.DTEND, endEvent.getTimeInMillis());
                values.put(Events.EVENT_LOCATION, event.getLocation());
                values.put(Events.TITLE, event.getTitle());
                values.put(Events.DESCRIPTION, event.getDescription());

                long calEventID = getCalendarEventID(event);
                // For a new event that is already marked deleted, nothing is inserted, calEventID
                // stays zero and the reminder step below is skipped.
                if (calEventID == 0)
                {
                    // New event, so insert it to the calendar.
                    // Do not insert if event is deleted.
                    if (!event.isDeleted())
                    {
                        Uri uri = mContentResolver.insert(Events.CONTENT_URI, values);
                        if (uri != null)
                        {
                            // get the event ID that is the last element in the Uri
                            calEventID = Long.parseLong(uri.getLastPathSegment());
                        }
                    }
                }
                else
                {
                    // Existing event, so edit its properties.
                    Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, calEventID);
                    if (uri != null)
                    {
                        if (!event.isDeleted())
                        {
                            mContentResolver.update(uri, values, null, null);

                            // Also remove event reminder so that we can re-register again.
                        }
                        else
                        {
                            // Event is deleted, so also delete the event reminder
                            mContentResolver.delete(uri, null, null);
                        }

                        // Runs for both update and delete. An updated event then gets one fresh
                        // reminder below instead of a duplicate, and a deleted one is left with
                        // none.
                        removeEventReminder(calEventID);
                    }
                }

                // Deleted events never get a reminder.
                if (!event.isDeleted())
                    addEventReminder(calEventID);
            }
        }
        catch (Exception e)
        {
            Logger.ERROR(e);
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.WRITE_CALENDAR)
    private void addEventReminder(long eventID) throws Exception
    {
        ContentValues values = new ContentValues();
        values.put(Reminders.EVENT_ID, eventID);
        values.put(Reminders.MINUTES, EVENT_ALERT_IN_MINUTES);
        values.put(Reminders.METHOD, Reminders.METHOD_DEFAULT);
        // Uses the device's default alert method.
        mContentResolver.insert(Reminders.CONTENT_URI, values);
    }

    /**
     * Deletes every reminder row whose EVENT_ID matches, and does nothing when none exist.
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.WRITE_CALENDAR)
    private void removeEventReminder(long eventID) throws Exception
    {
        // Remove reminders for this event if exist
        mContentResolver.delete(Reminders.CONTENT_URI, Reminders.EVENT_ID + " = ?", new String[] { String.valueOf(eventID) });
    }

}
