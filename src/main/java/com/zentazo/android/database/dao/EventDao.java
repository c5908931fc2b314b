/*
 * Declares the Room queries for the Event table. It overrides the AppRoomDao methods with this
 * table's SQL and adds a role-filtered list and count based on the myRole column. Room generates
 * the implementation.
 */
package com.zentazo.android.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.zentazo.android.data.Event;
import com.zentazo.android.database.AppRoomDao;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Room queries for the Event table, giving this table's SQL for the AppRoomDao methods.
 */
@Dao
public interface EventDao extends AppRoomDao<Event>
{
    @Override
    @Query("SELECT * FROM Event")
    List<Event> getAll();

    @Override
    @Query("SELECT * FROM Event WHERE id IN (:ids)")
    List<Event> getAllByIds(List<Long> ids);

    @Override
    @Query("SELECT * FROM Event WHERE id IN (:ids)")
    List<Event> getAllByIds(long... ids);

    @Override
    @Query("SELECT count(*) FROM Event")
    long count();

    @Override
    @Query("DELETE FROM Event")
    void deleteAll();

    @Override
    @Query("SELECT max(id) FROM Event")
    long maxID();

    /**
     * Returns only the row; owner, category, guests and tasks stay unset until join() is called on
     * it.
     */
    @Override
    @Query("SELECT * FROM Event WHERE id == :id LIMIT 1")
    Maybe<Event> getById(long id);

    /**
     * A null role gives every event. Latest first.
     */
    @Query("SELECT * FROM Event WHERE :role IS NULL OR myRole == :role ORDER BY dateTime DESC")
    List<Event> getEventsByRole(String role);

    /**
     * Unlike getEventsByRole, a null role counts nothing, since myRole == NULL is never true in
     * SQL, so the result is 0.
     */
    @Query("SELECT count(*) FROM Event WHERE myRole == :role")
    long getCountByRole(String role);
}
