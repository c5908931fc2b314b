/*
 * Serves calendar events and reminders from two static in-memory maps, registered under the
 * calendar authority by install so that calls to the calendar provider land here. The URI path
 * picks the table: paths starting with "/reminders" use REMINDERS, and any other path uses EVENTS.
 * One counter hands out ids for both tables. Query and delete take the column from the selection's
 * first word and match it against the first argument, while update, and delete without a
 * selection, act on the id at the end of the URI. The public maps let tests seed or inspect rows
 * directly.
 */
package com.zentazo.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The phone's calendar, as the calendar provider serves it: events (found by their app URI) and
 * their reminders, kept in memory.
 */
public class DeviceCalendar extends ContentProvider {

    /**
     * Keyed by the id that insert hands out; a LinkedHashMap keeps insertion order, so query
     * returns rows in the order they were added.
     */
    public static final Map<Long, ContentValues> EVENTS = new LinkedHashMap<>();
    public static final Map<Long, ContentValues> REMINDERS = new LinkedHashMap<>();
    /**
     * Shared by both tables and not reset by install, so ids keep rising across tests and an event
     * and a reminder never get the same id.
     */
    private static long ids;

    public static void install() {
        EVENTS.clear();
        REMINDERS.clear();
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
    }

    private static Map<Long, ContentValues> table(Uri uri) {
        return uri.getPath().startsWith("/reminders") ? REMINDERS : EVENTS;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // For a selection such as "event_id = ?" the column is the text before the first space;
        // the operator and placeholder are ignored and matching is always string equality with
        // args[0].
        String column = selection == null ? null : selection.substring(0, selection.indexOf(' '));
        for (Map.Entry<Long, ContentValues> row : table(uri).entrySet()) {
            if (column == null || args[0].equals(row.getValue().getAsString(column))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The id is stored only as the map key, not in the values, so "_id" is
                    // answered from the key.
                    values[i] = "_id".equals(projection[i]) ? row.getKey() : row.getValue().get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = ++ids;
        // Stores a copy, so later changes the caller makes to its ContentValues do not reach the
        // stored row.
        table(uri).put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Selection and args are ignored; the row is found only by the id parsed from the URI's
        // last segment.
        ContentValues row = table(uri).get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        if (selection == null) {
            return table(uri).remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }
        int before = table(uri).size();
        String column = selection.substring(0, selection.indexOf(' '));
        // Removing through the values view drops the map entries, so the size difference is the
        // number of rows deleted.
        table(uri).values().removeIf(row -> args[0].equals(row.getAsString(column)));
        return before - table(uri).size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
