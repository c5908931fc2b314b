/*
 * Room-backed implementation of AppDatabase over ten entity classes, with the schema version taken
 * from BuildConfig and converters for Boolean and Bitmap columns. Generic calls resolve an entity
 * class to its generated DAO through the class's Table annotation, then read through the DAO's
 * Maybe or list methods and, in get variants, join the results. Writes stamp each object before
 * handing it to Room, and save assigns an ID from a per-class counter seeded from the table's
 * maximum on first use. List writes go through each entity's own save, update or delete.
 */
package com.zentazo.android.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverter;
import android.arch.persistence.room.TypeConverters;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zentazo.android.BuildConfig;
import com.zentazo.android.application.Constants;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.data.ContactGroupMember;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventCategory;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.EventTask;
import com.zentazo.android.data.ImageCache;
import com.zentazo.android.data.Notification;
import com.zentazo.android.data.User;
import com.zentazo.android.database.dao.ContactDao;
import com.zentazo.android.database.dao.ContactGroupDao;
import com.zentazo.android.database.dao.ContactGroupMemberDao;
import com.zentazo.android.database.dao.EventCategoryDao;
import com.zentazo.android.database.dao.EventDao;
import com.zentazo.android.database.dao.EventGuestDao;
import com.zentazo.android.database.dao.EventTaskDao;
import com.zentazo.android.database.dao.ImageCacheDao;
import com.zentazo.android.database.dao.NotificationDao;
import com.zentazo.android.database.dao.UserDao;
import com.zentazo.android.utils.CollectionUtils;
import com.zentazo.android.utils.ImageUtils;
import com.zentazo.android.utils.Preconditions;
import com.zentazo.android.utils.TextUtils;
import com.zentazo.android.utils.TimeUtils;

import io.reactivex.Maybe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * exportSchema is off, so Room writes no schema file at build time; Converters applies to the
 * Boolean and Bitmap fields of every listed entity.
 */
@Database(entities = {Contact.class,
        ContactGroup.class,
        ContactGroupMember.class,
        Event.class,
        EventCategory.class,
        EventGuest.class,
        EventTask.class,
        ImageCache.class,
        Notification.class,
        User.class},
        version = BuildConfig.DATABASE_VERSION,
        exportSchema = false)
@TypeConverters({AppRoomDatabase.Converters.class})
public abstract class AppRoomDatabase extends RoomDatabase implements AppDatabase {

    // Last ID handed out per entity class, shared by every nextID call and guarded by that
    // method's synchronization; it lives as long as this database instance.
    private final Map<Class, Long> maxIDsMap = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T extends DatabaseEntity, D extends AppRoomDao<T>> D getDao(@NonNull Class<T> table) {
        D Dao = null;
        // Each entity class must carry a Table annotation; without one tableAnn is null and
        // value() throws a NullPointerException before the switch runs.
        Table tableAnn = table.getAnnotation(Table.class);
        // A String switch compares with equals, so the annotation value must match a TABLE_
        // constant exactly, case included; any other name reaches default and throws.
        switch (tableAnn.value()) {
            case TABLE_USER:
                Dao = (D) userDao();
                break;
            case TABLE_CONTACT:
                Dao = (D) contactDao();
                break;
            case TABLE_CONTACT_GROUP:
                Dao = (D) contactGroupDao();
                break;
            case TABLE_CONTACT_GROUP_MEMBER:
                Dao = (D) contactGroupMemberDao();
                break;
            case TABLE_EVENT:
                Dao = (D) eventDao();
                break;
            case TABLE_EVENT_CATEGORY:
                Dao = (D) eventCategoryDao();
                break;
            case TABLE_EVENT_GUEST:
                Dao = (D) eventGuestDao();
                break;
            case TABLE_EVENT_TASK:
                Dao = (D) eventTaskDao();
                break;
            case TABLE_IMAGE_CACHE:
                Dao = (D) imageCacheDao();
                break;
            case TABLE_NOTIFICATION:
                Dao = (D) notificationDao();
                break;
            default:
                throw new RuntimeException("Unhandled Database Entity " + table.getSimpleName());
        }
        return Dao;
    }

    @Override
    public <T extends DatabaseEntity> T lookUp(@NonNull Class<T> table, @Nullable Long id) {
        // Returns null for a null id or when getById emits nothing; the row is not joined here,
        // load and deliver do that.
        return Preconditions.isNull(id) ? null : extract(this.<T, AppRoomDao<T>>getDao(table).getById(id));
    }

    @Override
    public <T extends DatabaseEntity> List<T> getAll(@NonNull Class<T> table) {
        // Same rows as lookUpAll, each joined before return.
        return deliver(this.lookUpAll(table));
    }

    @Override
    public <T extends DatabaseEntity> List<T> lookUpAll(@NonNull Class<T> table) {
        return this.<T, AppRoomDao<T>>getDao(table).getAll();
    }

    @Override
    public <T extends DatabaseEntity> long count(@NonNull Class<T> table) {
        return this.<T, AppRoomDao<T>>getDao(table).count();
    }

    @Override
    public synchronized <T extends DatabaseEntity> long nextID(@NonNull Class<T> table) {
        // Example: on the first call for a table whose highest id is 7, nothing is cached, so 7 is
        // read and 8 returned and stored; the next call skips the queries and returns 9.
        Long id = maxIDsMap.get(table);
        if (Preconditions.isNull(id)) {
            // Counting first keeps an empty table from asking maxID over no rows, and starts it at
            // 0; a failing maxID query also falls back to 0, so numbering then starts at 1.
            if (this.<T, AppRoomDao<T>>getDao(table).count() > 0) {
                try {
                    id = this.<T, AppRoomDao<T>>getDao(table).maxID();
                } catch (Exception e) {
                    e.printStackTrace();
                    id = 0L;
                }
            } else {
                id = 0L;
            }
        }
        // The issued id becomes the cached value, so later calls count up in memory without
        // rereading the table.
        maxIDsMap.put(table, id + 1L);
        return id + 1L;
    }

    @Override
    public <T extends DatabaseEntity> void save(T object) {
        // Only a missing id is filled, so an object saved twice keeps its id and the REPLACE
        // insert overwrites its earlier row.
        if (Preconditions.isNull(object.getId())) {
            object.setId(nextID(getClass(object)));
        }
        // Saving always clears the soft-delete flag and refreshes the sync time before the row is
        // written.
        object.setDeleted(false);
        object.setLastSyncAt(TimeUtils.getTime());
        this.<T, AppRoomDao<T>>getDao(this.getClass(object)).insert(object);
    }

    @Override
    public <T extends DatabaseEntity> void save(List<T> list) {
        // Each element goes through its own save() rather than this method directly; an empty list
        // writes nothing, and the list must not be null.
        for (T object : list) {
            object.save();
        }
    }

    @Override
    public <T extends DatabaseEntity> void update(T object) {
        // Same stamping as save but no id is assigned; Room's update matches existing rows by
        // primary key.
        object.setDeleted(false);
        object.setLastSyncAt(TimeUtils.getTime());
        this.<T, AppRoomDao<T>>getDao(this.getClass(object)).update(object);
    }

    @Override
    public <T extends DatabaseEntity> void update(List<T> list) {
        for (T object : list) {
            object.update();
        }
    }

    @Override
    public <T extends DatabaseEntity> void delete(T object) {
        // The flag changes only the in-memory object; Room's delete then removes the row by
        // primary key, so a caller still holding the object sees it marked deleted.
        object.setDeleted(true);
        this.<T, AppRoomDao<T>>getDao(this.getClass(object)).delete(object);
    }

    @Override
    public <T extends DatabaseEntity> void delete(List<T> list) {
        for (T object : list) {
            object.delete();
        }
    }

    @Override
    public void clearAll() {
        // Empties all ten tables: contacts, groups with members, events with guests and tasks,
        // categories, then users, cached images and notifications.
        clearContacts();
        clearGroups();
        clearEvents();
        clearEventCategories();
        userDao().deleteAll();
        imageCacheDao().deleteAll();
        notificationDao().deleteAll();
    }

    @Override
    public void clearEvents() {
        eventDao().deleteAll();
        // Guests and tasks are cleared together with events so no rows remain keyed to removed
        // events.
        eventGuestDao().deleteAll();
        eventTaskDao().deleteAll();
    }

    @Override
    public void clearEventCategories() {
        eventCategoryDao().deleteAll();
    }

    @Override
    public void clearContacts() {
        contactDao().deleteAll();
    }

    @Override
    public void clearGroups() {
        contactGroupDao().deleteAll();
        contactGroupMemberDao().deleteAll();
    }

    @Override
    public void clearContactsAndGroups() {
        clearContacts();
        clearGroups();
    }

    @Override
    public List<EventGuest> getEventGuests(@NonNull Long eventId) {
        return deliver(lookUpEventGuests(eventId));
    }

    @Override
    public List<EventGuest> lookUpEventGuests(@NonNull Long eventId) {
        return eventGuestDao().getEventGuests(eventId);
    }

    @Override
    public List<EventTask> getEventTasks(@NonNull Long eventId) {
        return deliver(lookUpEventTasks(eventId));
    }

    @Override
    public List<EventTask> lookUpEventTasks(@NonNull Long eventId) {
        return eventTaskDao().getEventTasks(eventId);
    }

    @Override
    public List<Event> getEvents(@Nullable String role) {
        return deliver(eventDao().getEventsByRole(role));
    }

    public long getEventsCount(@Nullable String role) {
        // A role that TextUtils reports empty counts the whole table; any other role is counted by
        // the DAO's role query.
        if (TextUtils.isEmpty(role)) {
            return eventDao().count();
        } else {
            return eventDao().getCountByRole(role);
        }
    }

    @Override
    public List<EventGuest> getEventHostAndOrganizers(@NonNull Long eventId) {
        return deliver(eventGuestDao().getEventHostAndOrganizers(eventId));
    }

    /**
     * Get contact by phone
     *
     * @param phone Phone number of the contact
     * @return Contact having that phone or null if not found
     */
    @Override
    public Contact getContactByPhoneNumber(String phone) {
        return deliver(lookUpContactByPhoneNumber(phone));
    }


    @Override
    public Contact lookUpContactByPhoneNumber(String phone) {
        // An empty query result becomes null; the contact is not joined here,
        // getContactByPhoneNumber does that.
        return extract(contactDao().getByPhone(phone));
    }


    @Override
    public List<Contact> getContactsOrdered(int type) {
        return deliver(lookUpContactsOrdered(type));
    }


    @Override
    public List<Contact> lookUpContactsOrdered(int type) {
        return contactDao().getAllByTypeOrdered(type);
    }


    @Override
    public ContactGroupMember lookUpGroupMember(@NonNull Long groupId, @NonNull Long contactId) {
        return extract(contactGroupMemberDao().getMember(groupId, contactId));
    }

    @Override
    public List<ContactGroupMember> getGroupMembers(@NonNull Long groupId) {
        return deliver(lookUpGroupMembers(groupId));
    }

    @Override
    public List<ContactGroupMember> lookUpGroupMembers(@NonNull Long groupId) {
        return contactGroupMemberDao().getGroupMembers(groupId);
    }

    @Override
    public List<ContactGroupMember> lookUpDeletedGroupMembers(@NonNull Long groupId) {
        return contactGroupMemberDao().getDeletedGroupMembers(groupId);
    }

    @Override
    public List<Contact> getContactsNotInGroup(@NonNull Long groupId) {
        // Reads the group's current members, then passes their contact ids, gathered by
        // CollectionUtils, as the exclusion list for contacts of type 2; the resulting contacts
        // are joined.
        List<ContactGroupMember> members = contactGroupMemberDao()
                .getGroupMembers(groupId);
        return deliver(contactDao().getAllByTypeNotInList(2
                , CollectionUtils.getContactIdsAsList(members)
        ));
    }

    public long getUnreadNotificationsCount() {
        return notificationDao().getUnreadCount();
    }

    @Nullable
    public ImageCache getImageFromCache(String tag) {
        // Database fallback used by DatabaseCache.getImage; deliver joins the image record when
        // one is found.
        return deliver(imageCacheDao().getByTag(tag));
    }

    @Nullable
    public ImageCache getImageFromCacheUrl(String url) {
        return deliver(imageCacheDao().getByURL(url));
    }

    @Override
    public User getUserByPhoneNumber(String phone) {
        return deliver(userDao().getByPhone(phone));
    }

    // Room generates these DAO accessors; getDao chooses among them by table name.
    abstract UserDao userDao();


    abstract ContactDao contactDao();


    abstract ContactGroupDao contactGroupDao();


    abstract ContactGroupMemberDao contactGroupMemberDao();


    abstract EventDao eventDao();


    abstract EventCategoryDao eventCategoryDao();


    abstract EventGuestDao eventGuestDao();


    abstract EventTaskDao eventTaskDao();


    abstract ImageCacheDao imageCacheDao();


    abstract NotificationDao notificationDao();

    // Room type converters, used for every entity column of these types.
    public static class Converters {

        @TypeConverter
        public String fromBoolean(Boolean value) {
            // Null stays null so nullable columns keep NULL; true and false are stored as
            // Constants.TRUE and Constants.FALSE.
            return Preconditions.isNull(value) ? null : value ? Constants.TRUE : Constants.FALSE;
        }

        @TypeConverter
        public Boolean toBoolean(String value) {
            // The comparison ignores case, and any string other than Constants.TRUE reads as
            // false, so unexpected stored text never becomes true.
            return Preconditions.isNull(value) ? null : value.equalsIgnoreCase(Constants.TRUE);
        }

        @TypeConverter
        public String fromBitmap(Bitmap value) {
            // Bitmaps are stored as Base64 text from ImageUtils and rebuilt by toBitmap below.
            return Preconditions.isNull(value) ? null : ImageUtils.toBase64(value);
        }

        @TypeConverter
        public Bitmap toBitmap(String value) {
            return Preconditions.isNull(value) ? null : ImageUtils.toBitmap(value);
        }
    }

}
