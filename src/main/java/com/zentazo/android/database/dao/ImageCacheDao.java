/*
 * Room data-access interface for the ImageCache table. The overridden queries fill in the generic
 * AppRoomDao contract for this table, and the extra ones look rows up by url or by imageTag.
 * Methods that return Maybe emit the matching row, or complete empty when no row matches.
 */
package com.zentazo.android.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.zentazo.android.data.ImageCache;
import com.zentazo.android.database.AppRoomDao;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface ImageCacheDao extends AppRoomDao<ImageCache>
{
    @Override
    @Query("SELECT * FROM ImageCache")
    List<ImageCache> getAll();

    @Override
    @Query("SELECT * FROM ImageCache WHERE id IN (:ids)")
    List<ImageCache> getAllByIds(List<Long> ids);

    @Override
    @Query("SELECT * FROM ImageCache WHERE id IN (:ids)")
    List<ImageCache> getAllByIds(long... ids);

    @Override
    @Query("SELECT count(*) FROM ImageCache")
    long count();

    @Override
    @Query("DELETE FROM ImageCache")
    void deleteAll();

    @Override
    @Query("SELECT max(id) FROM ImageCache")
    long maxID();

    @Override
    @Query("SELECT * FROM ImageCache WHERE id == :id LIMIT 1")
    Maybe<ImageCache> getById(long id);


    /**
     * A null url matches nothing, because url == NULL is never true in SQL.
     */
    @Query("SELECT * FROM ImageCache WHERE url == :url")
    List<ImageCache> getAllByURL(String url);
    /**
     * Without ORDER BY, which of several rows with the same url comes back is not fixed.
     */
    @Query("SELECT * FROM ImageCache WHERE url == :url LIMIT 1")
    Maybe<ImageCache> getByURL(String url);

    @Query("SELECT * FROM ImageCache WHERE imageTag == :tag")
    List<ImageCache> getAllByTag(String tag);

    @Query("SELECT * FROM ImageCache WHERE imageTag == :tag LIMIT 1")
    Maybe<ImageCache> getByTag(String tag);
}
