/*
 * Defines the storage contract the app's entities go through: table-name constants, generic
 * lookups keyed by entity class and ID, writes, bulk clears and per-feature queries. Default
 * methods build on the abstract lookUp and count, so an implementation supplies only those
 * primitives plus the writes and queries. lookUp variants return rows as read, while load, get and
 * deliver variants also call join() on each non-null result before returning it. A null ID
 * short-circuits to null or false without touching storage.
 */
package com.zentazo.android.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.zentazo.android.data.Contact;
import com.zentazo.android.data.ContactGroupMember;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.EventTask;
import com.zentazo.android.data.ImageCache;
import com.zentazo.android.data.User;
import com.zentazo.android.utils.Preconditions;

import io.reactivex.Maybe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface AppDatabase {

    /**
     * Table names; AppRoomDatabase matches these strings against each entity class's Table
     * annotation to pick its DAO, so a new table needs both a constant here and a case there.
     */
    String TABLE_USER = "User";
    String TABLE_CONTACT = "Contact";
    String TABLE_CONTACT_GROUP = "ContactGroup";
    String TABLE_CONTACT_GROUP_MEMBER = "ContactGroupMember";
    String TABLE_EVENT = "Event";
    String TABLE_EVENT_CATEGORY = "EventCategory";
    String TABLE_EVENT_GUEST = "EventGuest";
    String TABLE_EVENT_TASK = "EventTask";
    String TABLE_IMAGE_CACHE = "ImageCache";
    String TABLE_NOTIFICATION = "Notification";

    String ID = "id";

    /**
     * Source-retained string enumeration: lint accepts only the listed table constants where this
     * annotation marks a String, and nothing of it reaches the compiled class.
     */
    @StringDef({TABLE_USER, TABLE_CONTACT, TABLE_CONTACT_GROUP, TABLE_CONTACT_GROUP_MEMBER, TABLE_EVENT,
            TABLE_EVENT_CATEGORY, TABLE_EVENT_GUEST, TABLE_EVENT_TASK, TABLE_IMAGE_CACHE,
            TABLE_NOTIFICATION})
    @Retention(RetentionPolicy.SOURCE)
    @interface DATABASE_TABLE {
    }

    @Nullable
    default <T extends DatabaseEntity> Class<T> getClass(@Nullable T[] array) {
        // The type comes from the first element's runtime class, so a null or empty array yields
        // null, and with mixed subclasses element 0 alone decides.
        return Preconditions.isNull(array) || array.length == 0 ? null : getClass(array[0]);
    }

    @Nullable
    default <T extends DatabaseEntity> Class<T> getClass(@Nullable List<T> list) {
        // Same rule as for arrays: null or empty gives null, otherwise the runtime class of
        // element 0.
        return Preconditions.isNull(list) || list.isEmpty() ? null : getClass(list.get(0));
    }

    @NonNull
    @SuppressWarnings("unchecked")
    default <T extends DatabaseEntity> Class<T> getClass(@NonNull T object) {
        // Unchecked cast of the runtime class, which may be a subclass of the static T; DAO
        // selection later relies on that class carrying a Table annotation.
        return (Class<T>) object.getClass();
    }

    default <T extends DatabaseEntity> Long getID(@Nullable T object) {
        // A null object gives a null id instead of throwing, so the callers below treat a missing
        // object and an object without an id alike.
        return Preconditions.isNull(object) ? null : object.getId();
    }

    default boolean isValid(@Nullable Long id) {
        // Rejects null and anything not positive: 0 and -1 are invalid, 1 is valid.
        return id != null && id > 0;
    }

    default <T extends DatabaseEntity> T extract(Maybe<T> maybe) {
        // Blocks the calling thread until the Maybe completes and maps an empty result to null; an
        // error from the source is rethrown by blockingGet.
        return maybe.isEmpty().blockingGet() ? null : maybe.blockingGet();
    }

    default <T extends DatabaseEntity> T deliver(Maybe<T> maybe) {
        // Unwraps first and calls join() only when a row came back, so an empty Maybe returns null
        // with no further work.
        T object = extract(maybe);
        if (object != null) {
            object.join();
        }
        return object;
    }

    default <T extends DatabaseEntity> T deliver(@Nullable T object) {
        if (Preconditions.isNotNull(object)) {
            object.join();
        }
        return object;
    }

    default <T extends DatabaseEntity> List<T> deliver(@Nullable List<T> list) {
        // A null list is returned as null; otherwise elements are joined in order and the same
        // list instance is returned.
        if (Preconditions.isNotNull(list)) {
            for (T object : list) {
                object.join();
            }
        }
        return list;
    }

    default <T extends DatabaseEntity> T load(@NonNull Class<T> table, @Nullable Long id) {
        // A null id returns null without a query; otherwise the row found is joined, or null comes
        // back if none matches.
        return Preconditions.isNull(id) ? null : deliver(lookUp(table, id));
    }

    default <T extends DatabaseEntity> T load(T object) {
        Long id = getID(object);
        // An object without an id is returned as passed and unjoined; otherwise the stored row of
        // the object's runtime class replaces it, which is null when no row has that id.
        return Preconditions.isNull(id) ? object : deliver(lookUp(getClass(object), id));
    }

    <T extends DatabaseEntity> T lookUp(@NonNull Class<T> table, @Nullable Long id);

    default <T extends DatabaseEntity> T lookUp(T object) {
        Long id = getID(object);
        // Same resolution as load(T), but the stored row is not joined.
        return Preconditions.isNull(id) ? object : lookUp(getClass(object), id);
    }

    default <T extends DatabaseEntity> boolean exist(@NonNull Class<T> table, @Nullable Long id) {
        // Short-circuits on a null id so lookUp never receives one; existing means lookUp returned
        // a non-null row.
        return !Preconditions.isNull(id) && lookUp(table, id) != null;
    }

    default <T extends DatabaseEntity> boolean exist(T object) {
        Long id = getID(object);
        return !Preconditions.isNull(id) && lookUp(getClass(object), id) != null;
    }

    default <T extends DatabaseEntity> boolean isEmpty(@NonNull Class<T> table) {
        // Uses <= rather than == so any non-positive count reports empty.
        return count(table) <= 0;
    }

    <T extends DatabaseEntity> long count(@NonNull Class<T> table);

    <T extends DatabaseEntity> List<T> lookUpAll(@NonNull Class<T> table);

    <T extends DatabaseEntity> List<T> getAll(@NonNull Class<T> table);

    <T extends DatabaseEntity> long nextID(@NonNull Class<T> table);

    <T extends DatabaseEntity> void save(T object);

    <T extends DatabaseEntity> void update(T object);

    <T extends DatabaseEntity> void delete(T object);

    <T extends DatabaseEntity> void update(List<T> list);

    <T extends DatabaseEntity> void delete(List<T> list);

    <T extends DatabaseEntity> void save(List<T> list);

    void clearEvents();

    void clearEventCategories();

    void clearContacts();

    void clearGroups();

    void clearContactsAndGroups();

    void clearAll();

    /**
     * Get all rows of {@link EventGuest} for giving Event ID
     *
     * @param eventId ID of {@link Event}
     * @return List of {@link EventGuest} objects with the given Event ID
     */
    List<EventGuest> getEventGuests(@NonNull Long eventId);

    /**
     * Unjoined counterpart of getEventGuests: rows come back exactly as stored.
     */
    List<EventGuest> lookUpEventGuests(@NonNull Long eventId);

    /**
     * Get all rows of {@link EventTask} for giving Event ID
     *
     * @param eventId ID of {@link Event}
     * @return List of {@link EventTask} objects with the given Event ID
     */
    List<EventTask> getEventTasks(@NonNull Long eventId);

    List<EventTask> lookUpEventTasks(@NonNull Long eventId);

    List<Event> getEvents(@Nullable String role);

    /**
     * In AppRoomDatabase a role that TextUtils reports empty counts every event; any other role
     * counts only matching events.
     */
    long getEventsCount(@Nullable String role);


    List<EventGuest> getEventHostAndOrganizers(@NonNull Long eventId);

    /**
     * Get contact by phone
     *
     * @param phone Phone number of the contact
     * @return Contact having that phone or null if not found
     */
    Contact getContactByPhoneNumber(String phone);

    Contact lookUpContactByPhoneNumber(String phone);

    List<Contact> getContactsOrdered(int type);

    List<Contact> lookUpContactsOrdered(int type);

    /**
     * Returns null when no membership row matches both ids.
     */
    ContactGroupMember lookUpGroupMember(@NonNull Long groupId, @NonNull Long contactId);

    List<ContactGroupMember> getGroupMembers(@NonNull Long groupId);

    List<ContactGroupMember> lookUpGroupMembers(@NonNull Long groupId);

    List<ContactGroupMember> lookUpDeletedGroupMembers(@NonNull Long groupId);

    /**
     * Implemented as contacts of one fixed type whose ids are not among the group's current
     * members, joined before return.
     */
    List<Contact> getContactsNotInGroup(@NonNull Long groupId);

    long getUnreadNotificationsCount();

    /**
     * Null when no stored image has the tag; DatabaseCache falls back to this behind its in-memory
     * cache.
     */
    @Nullable
    ImageCache getImageFromCache(String tag);

    @Nullable
    ImageCache getImageFromCacheUrl(String url);

    User getUserByPhoneNumber(String phone);

}
