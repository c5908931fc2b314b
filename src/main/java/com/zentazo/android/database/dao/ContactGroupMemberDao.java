/*
 * Declares Room queries over the ContactGroupMember table, overriding the generic AppRoomDao
 * methods with this table's SQL. It also adds lookups of one member by group and contact, and of a
 * group's members split by the isDeleted flag. Room builds the implementation from the
 * annotations.
 */
package com.zentazo.android.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.zentazo.android.data.ContactGroupMember;
import com.zentazo.android.database.AppRoomDao;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Room queries for the ContactGroupMember table, giving this table's SQL for the AppRoomDao methods.
 */
@Dao
public interface ContactGroupMemberDao extends AppRoomDao<ContactGroupMember>
{
    @Override
    @Query("SELECT * FROM ContactGroupMember")
    List<ContactGroupMember> getAll();

    /**
     * An empty id list gives an empty result.
     */
    @Override
    @Query("SELECT * FROM ContactGroupMember WHERE id IN (:ids)")
    List<ContactGroupMember> getAllByIds(List<Long> ids);

    @Override
    @Query("SELECT * FROM ContactGroupMember WHERE id IN (:ids)")
    List<ContactGroupMember> getAllByIds(long... ids);

    @Override
    @Query("SELECT count(*) FROM ContactGroupMember")
    long count();

    @Override
    @Query("DELETE FROM ContactGroupMember")
    void deleteAll();

    @Override
    @Query("SELECT max(id) FROM ContactGroupMember")
    long maxID();

    /**
     * The Maybe completes without a value when no row has this id.
     */
    @Override
    @Query("SELECT * FROM ContactGroupMember WHERE id == :id LIMIT 1")
    Maybe<ContactGroupMember> getById(long id);

    /**
     * Does not filter on isDeleted, so a member marked deleted is still found here.
     */
    @Query("SELECT * FROM ContactGroupMember WHERE groupId == :groupId AND contactId == :contactId LIMIT 1")
    Maybe<ContactGroupMember> getMember(Long groupId, Long contactId);

    /**
     * Room stores the boolean isDeleted as 0 or 1, so 0 selects the members not marked deleted.
     */
    @Query("SELECT * FROM ContactGroupMember WHERE groupId == :groupId AND isDeleted == 0")
    List<ContactGroupMember> getGroupMembers(Long groupId);

    /**
     * The complement of getGroupMembers. Together the two return every member row of the group.
     */
    @Query("SELECT * FROM ContactGroupMember WHERE groupId == :groupId AND isDeleted == 1")
    List<ContactGroupMember> getDeletedGroupMembers(Long groupId);
}
