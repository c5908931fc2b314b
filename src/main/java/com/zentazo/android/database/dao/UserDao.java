/*
 * Room data-access interface for the User table. The overridden queries serve the AppRoomDao
 * contract, and three extra ones find users by exact phone match, returning all matches, at most a
 * given number, or one.
 */
package com.zentazo.android.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.zentazo.android.data.User;
import com.zentazo.android.database.AppRoomDao;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface UserDao extends AppRoomDao<User>
{
    @Override
    @Query("SELECT * FROM User")
    List<User> getAll();

    @Override
    @Query("SELECT * FROM User WHERE id IN (:ids)")
    List<User> getAllByIds(List<Long> ids);

    @Override
    @Query("SELECT * FROM User WHERE id IN (:ids)")
    List<User> getAllByIds(long... ids);

    @Override
    @Query("SELECT count(*) FROM User")
    long count();

    @Override
    @Query("DELETE FROM User")
    void deleteAll();

    @Override
    @Query("SELECT max(id) FROM User")
    long maxID();

    @Override
    @Query("SELECT * FROM User WHERE id == :id LIMIT 1")
    Maybe<User> getById(long id);


    @Query("SELECT * FROM User WHERE phone == :phone")
    List<User> getAllByPhone(String phone);

    /**
     * In SQLite a negative limit means no upper bound, so limit -1 behaves like the one-argument
     * overload; limit 0 returns an empty list.
     */
    @Query("SELECT * FROM User WHERE phone == :phone LIMIT :limit")
    List<User> getAllByPhone(String phone, int limit);

    @Query("SELECT * FROM User WHERE phone == :phone LIMIT 1")
    Maybe<User> getByPhone(String phone);
}
