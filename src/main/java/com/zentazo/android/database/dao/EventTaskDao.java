/*
 * Follows the same pattern as the guest DAO: Room generates the SQL-backed methods, and
 * getEventTasks adds a filter on the owning event's id.
 */
package com.zentazo.android.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.zentazo.android.data.EventTask;
import com.zentazo.android.database.AppRoomDao;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Room queries for the EventTask table, giving this table's SQL for the AppRoomDao methods.
 */
@Dao
public interface EventTaskDao extends AppRoomDao<EventTask>
{
    @Override
    @Query("SELECT * FROM EventTask")
    List<EventTask> getAll();

    @Override
    @Query("SELECT * FROM EventTask WHERE id IN (:ids)")
    List<EventTask> getAllByIds(List<Long> ids);

    @Override
    @Query("SELECT * FROM EventTask WHERE id IN (:ids)")
    List<EventTask> getAllByIds(long... ids);

    @Override
    @Query("SELECT count(*) FROM EventTask")
    long count();

    @Override
    @Query("DELETE FROM EventTask")
    void deleteAll();

    @Override
    @Query("SELECT max(id) FROM EventTask")
    long maxID();

    /**
     * The Maybe emits the row when one matches and completes without a value when none does.
     */
    @Override
    @Query("SELECT * FROM EventTask WHERE id == :id LIMIT 1")
    Maybe<EventTask> getById(long id);

    /**
     * A null eventId is bound as NULL, and eventId == NULL is never true in SQL, so the result is
     * an empty list.
     */
    @Query("SELECT * FROM EventTask WHERE eventId == :eventId")
    List<EventTask> getEventTasks(Long eventId);
}
