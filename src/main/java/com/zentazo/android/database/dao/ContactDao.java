/*
 * Room queries over the Contact table, added to the operations inherited from AppRoomDao; Room
 * generates the implementation from these annotations. Single-row lookups return a Maybe that
 * completes empty when no row matches.
 */
package com.zentazo.android.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.zentazo.android.data.Contact;
import com.zentazo.android.database.AppRoomDao;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface ContactDao extends AppRoomDao<Contact> {

    @Query("SELECT count(*) FROM Contact")
    public long count();

    @Override
    @Query("SELECT max(id) FROM Contact")
    long maxID();

    @Query("SELECT * FROM Contact")
    public List<Contact> getAll();

    @Query("SELECT * FROM Contact WHERE id == :id LIMIT 1")
    public Maybe<Contact> getById(long id);

    @Query("SELECT * FROM Contact WHERE phone == :phone")
    public List<Contact> getAllByPhone(String phone);

    @Query("SELECT * FROM Contact WHERE phone == :phone LIMIT 1")
    public Maybe<Contact> getByPhone(String phone);

    /**
     * Room binds limit as a parameter; SQLite treats a negative limit as no upper bound.
     */
    @Query("SELECT * FROM Contact WHERE phone == :phone LIMIT :limit")
    public List<Contact> getAllByPhone(String phone, int limit);

    @Query("SELECT * FROM Contact WHERE id IN (:ids)")
    public List<Contact> getAllByIds(long... ids);

    @Query("SELECT * FROM Contact WHERE id IN (:ids)")
    public List<Contact> getAllByIds(List<Long> ids);

    /**
     * Room expands ids into one placeholder per element; with an empty list, NOT IN excludes
     * nothing, so every contact of that type is returned.
     */
    @Query("SELECT * FROM Contact WHERE type == :type AND id NOT IN (:ids)")
    public List<Contact> getAllByTypeNotInList(int type, List<Long> ids);

    @Query("SELECT * FROM Contact WHERE type == :type ORDER BY name")
    public List<Contact> getAllByTypeOrdered(int type);

    @Query("DELETE FROM Contact")
    public void deleteAll();
}
