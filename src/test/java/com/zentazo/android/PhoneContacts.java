/*
 * Serves a read-only address book under the contacts authority. install fills a static list of
 * name and number rows and registers the provider. Every query returns all rows, whatever its URI,
 * selection or sort order. Each row fills only the display name, the number and the two photo
 * columns, which both come from the shared photo field, and any other projected column stays null.
 * Insert, update and delete change nothing and return null or 0.
 */
package com.zentazo.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's address book, as the contacts provider serves it: a name and a number a row.
 */
public class PhoneContacts extends ContentProvider {

    /**
     * Each entry is {name, number}; static so install and the provider instance that Robolectric
     * creates see the same rows.
     */
    private static final List<String[]> ROWS = new ArrayList<>();

    /** The address of every contact's photo and thumbnail, or null for none. */
    public static String photo;

    /** Fills the address book with (name, number) pairs. */
    public static void install(String... namesAndNumbers) {
        ROWS.clear();
        // Reads the arguments two at a time; install("Ann", "111", "Bo", "222") gives the rows
        // {Ann, 111} and {Bo, 222}.
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            ROWS.add(new String[] {namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : ROWS) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns are matched by their contract names, so the caller's projection decides
                // both the order and which of the row's fields appear.
                if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[i])) {
                    values[i] = row[0];
                } else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i])) {
                    values[i] = row[1];
                } else if (ContactsContract.CommonDataKinds.Phone.PHOTO_URI.equals(projection[i])
                        || ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI.equals(projection[i])) {
                    // The same photo value goes to every row, and it is null unless a test sets
                    // it.
                    values[i] = photo;
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
