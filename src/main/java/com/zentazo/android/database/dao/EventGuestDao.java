/*
 * Room builds the implementation from these annotated queries: the overrides give AppRoomDao's
 * generic reads, count, delete and highest id their SQL for this table, and the last two select
 * one event's guests, either all of them or only the hosts and organizers.
 */
package com.zentazo.android.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.zentazo.android.data.EventGuest;
import com.zentazo.android.database.AppRoomDao;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Room queries for the EventGuest table, giving this table's SQL for the AppRoomDao methods.
 */
@Dao
public interface EventGuestDao extends AppRoomDao<EventGuest>
{
    @Override
    @Query("SELECT * FROM EventGuest")
    List<EventGuest> getAll();

    /**
     * Room expands :ids into one bind parameter per element, so an empty list yields no rows.
     */
    @Override
    @Query("SELECT * FROM EventGuest WHERE id IN (:ids)")
    List<EventGuest> getAllByIds(List<Long> ids);

    @Override
    @Query("SELECT * FROM EventGuest WHERE id IN (:ids)")
    List<EventGuest> getAllByIds(long... ids);

    @Override
    @Query("SELECT count(*) FROM EventGuest")
    long count();

    @Override
    @Query("DELETE FROM EventGuest")
    void deleteAll();

    @Override
    @Query("SELECT max(id) FROM EventGuest")
    long maxID();

    @Override
    @Query("SELECT * FROM EventGuest WHERE id == :id LIMIT 1")
    Maybe<EventGuest> getById(long id);

    @Query("SELECT * FROM EventGuest WHERE eventId == :eventId")
    List<EventGuest> getEventGuests(Long eventId);

    /**
     * A role matches only when it equals one of the two strings exactly, since SQLite compares
     * text case-sensitively by default.
     */
    @Query("SELECT * FROM EventGuest WHERE eventId == :eventId AND role IN ('host', 'organizor')")
    List<EventGuest> getEventHostAndOrganizers(Long eventId);
}
