package com.zentazo.android.database;

import android.support.annotation.NonNull;

import java.io.Serializable;

public interface DatabaseEntity extends Serializable {

    /**
     * Null until first saved. AppRoomDatabase.save then assigns the next id for the table.
     */
    Long getId();

    void setId(@NonNull Long id);

    default String toTag() {
        return DatabaseEntity$$CC.toTag(this);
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
