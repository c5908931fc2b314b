/*
 * Contract for every stored record: an ID, plus a soft-delete flag and sync time that
 * AppRoomDatabase stamps on writes.
 */
package com.zentazo.android.database;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Locale;

public interface DatabaseEntity extends Serializable {

    Long getId();

    void setId(@NonNull Long id);

    default String toTag() {
        // Event with id 12 gives Event-12; a null id formats as Event-null.
        return String.format(Locale.ENGLISH, "%s-%d", getClass().getSimpleName(), getId());
    }

    void setDeleted(boolean isDeleted);

    boolean isDeleted();

    Long getLastSyncAt();


    void setLastSyncAt(Long value);

    void save();

    void update();

    void delete();

    void join();

}
