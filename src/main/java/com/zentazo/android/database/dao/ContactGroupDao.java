/*
 * Room queries over the ContactGroup table beside the AppRoomDao operations, with the same lookups
 * by id as the Contact queries plus count, maximum id and bulk delete.
 */
package com.zentazo.android.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.database.AppRoomDao;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface ContactGroupDao extends AppRoomDao<ContactGroup> {

    @Query("SELECT count(*) FROM ContactGroup")
    public long count();

    @Query("SELECT max(id) FROM ContactGroup")
    public long maxID();

    @Query("SELECT * FROM ContactGroup")
    public List<ContactGroup> getAll();

    @Query("SELECT * FROM ContactGroup WHERE id == :id LIMIT 1")
    public Maybe<ContactGroup> getById(long id);

    /**
     * The varargs and List overloads run the same query; an empty id collection yields IN (),
     * which matches no rows.
     */
    @Query("SELECT * FROM ContactGroup WHERE id IN (:ids)")
    public List<ContactGroup> getAllByIds(long... ids);

    @Query("SELECT * FROM ContactGroup WHERE id IN (:ids)")
    public List<ContactGroup> getAllByIds(List<Long> ids);

    @Query("DELETE FROM ContactGroup")
    public void deleteAll();
}
