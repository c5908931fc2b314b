/*
 * Generic DAO contract each table's Room DAO extends, giving AppRoomDatabase uniform reads,
 * counts, max-ID queries and writes by entity type. Inserts and updates replace on conflict, so
 * inserting an existing primary key overwrites that row; deletes match rows by primary key.
 */
package com.zentazo.android.database;

import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Update;

import io.reactivex.Maybe;

import java.util.List;

public interface AppRoomDao<E extends DatabaseEntity> {

    List<E> getAllByIds(List<Long> userIds);

    List<E> getAllByIds(long... userIds);

    Maybe<E> getById(long id);

    List<E> getAll();

    long maxID();

    long count();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(E user);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<E> users);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(E user);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<E> users);

    @Delete
    void delete(E user);

    @Delete
    void delete(List<E> user);

    void deleteAll();
}
