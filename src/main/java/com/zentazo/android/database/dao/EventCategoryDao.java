/*
 * Declares the Room queries for the EventCategory table by overriding the AppRoomDao methods with
 * this table's SQL. Room generates the implementation from the annotations.
 */
package com.zentazo.android.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.zentazo.android.data.EventCategory;
import com.zentazo.android.database.AppRoomDao;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Room queries for the EventCategory table, giving this table's SQL for the AppRoomDao methods.
 */
@Dao
public interface EventCategoryDao extends AppRoomDao<EventCategory>
{
    @Override
    @Query("SELECT * FROM EventCategory")
    List<EventCategory> getAll();

    /**
     * Both getAllByIds overloads run the same SQL; Room expands the list or varargs into the IN
     * clause.
     */
    @Override
    @Query("SELECT * FROM EventCategory WHERE id IN (:ids)")
    List<EventCategory> getAllByIds(List<Long> ids);

    @Override
    @Query("SELECT * FROM EventCategory WHERE id IN (:ids)")
    List<EventCategory> getAllByIds(long... ids);

    @Override
    @Query("SELECT count(*) FROM EventCategory")
    long count();

    @Override
    @Query("DELETE FROM EventCategory")
    void deleteAll();

    @Override
    @Query("SELECT max(id) FROM EventCategory")
    long maxID();

    /**
     * LIMIT 1 with the primary key gives at most one row. The Maybe is empty when none matches.
     */
    @Override
    @Query("SELECT * FROM EventCategory WHERE id == :id LIMIT 1")
    Maybe<EventCategory> getById(long id);
}
