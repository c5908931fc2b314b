/*
 * Static helpers that turn lists of database entities, guests or group members into id lists or an
 * id-keyed map. Each one returns a new, empty collection for a null input instead of null. The
 * Rx-based methods run synchronously because blockingGet waits for the whole list, and
 * getGuestIdsAsList queries the database once per guest.
 */
package com.zentazo.android.utils;

import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;

import com.zentazo.android.application.Injector;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.ContactGroupMember;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.database.DatabaseEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {

    @NonNull
    public static List<Long> getIdsAsList(List<? extends DatabaseEntity> entities) {
        return Preconditions.isNull(entities) ? new ArrayList<>()
                : Observable.fromIterable(entities)
                .map(DatabaseEntity::getId)
                .toList()
                .blockingGet();
    }

    /**
     * Entities that share an id collapse into one entry, and the later one in the list wins
     * because put replaces the earlier value.
     */
    @NonNull
    public static <T extends DatabaseEntity> LongSparseArray<T> getIdsAsMap(List<T> entities) {
        LongSparseArray<T> ids = new LongSparseArray<>();

        if (Preconditions.isNotNull(entities)) {
            for (T tuple : entities) {
                ids.put(tuple.getId(), tuple);
            }
        }

        return ids;
    }

    /**
     * The result keeps the guest order but can be shorter than the input list.
     */
    @NonNull
    public static List<Long> getGuestIdsAsList(List<EventGuest> entities) {
        List<Long> ids = new ArrayList<>();

        if (entities != null) {
            for (EventGuest entity : entities) {
                // A guest whose phone matches no stored contact has no user id to send.
                Contact contact = Injector
                        .getInstance()
                        .getDatabase()
                        .lookUpContactByPhoneNumber(entity.getMember().getPhone());
                if (contact != null) {
                    ids.add(contact.getUserId());
                }
            }
        }

        return ids;
    }

    @NonNull
    public static List<Long> getContactIdsAsList(List<ContactGroupMember> entities) {
        return Preconditions.isNull(entities) ? new ArrayList<>()
                : Observable.fromIterable(entities)
                .map(ContactGroupMember::getContactId)
                .toList().blockingGet();
    }

    /**
     * Unlike getContactIdsAsList, this follows each member to its contact and then to that
     * contact's user, so every member must have both loaded for the chain to resolve.
     */
    @NonNull
    public static List<Long> getContactUserIdsAsList(List<ContactGroupMember> entities) {
        return Preconditions.isNull(entities) ? new ArrayList<>()
                : Observable.fromIterable(entities)
                .map(groupMember -> groupMember.getContact().getUser().getId())
                .toList().blockingGet();
    }
}
