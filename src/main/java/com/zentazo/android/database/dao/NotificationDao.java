/*
 * Room data-access interface for the Notification table. It fills in the AppRoomDao contract with
 * plain SQL over that table and adds one count of unread rows.
 */
package com.zentazo.android.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.zentazo.android.data.Notification;
import com.zentazo.android.database.AppRoomDao;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface NotificationDao extends AppRoomDao<Notification>
{
    @Override
    @Query("SELECT * FROM Notification")
    List<Notification> getAll();

    @Override
    @Query("SELECT * FROM Notification WHERE id IN (:ids)")
    List<Notification> getAllByIds(List<Long> ids);

    @Override
    @Query("SELECT * FROM Notification WHERE id IN (:ids)")
    List<Notification> getAllByIds(long... ids);

    @Override
    @Query("SELECT count(*) FROM Notification")
    long count();

    @Override
    @Query("DELETE FROM Notification")
    void deleteAll();

    @Override
    @Query("SELECT max(id) FROM Notification")
    long maxID();

    @Override
    @Query("SELECT * FROM Notification WHERE id == :id LIMIT 1")
    Maybe<Notification> getById(long id);


    /**
     * A row counts as unread when viewedAt is zero or negative. A NULL viewedAt makes the
     * comparison not true, so such rows are left out of the count.
     */
    @Query("SELECT count(*) FROM Notification WHERE viewedAt <= 0")
    long getUnreadCount();
}
