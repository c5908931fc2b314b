/*
 * Builds the app's SQLite database through the Room persistence library, with ten entity tables
 * plus room_master_table, and hands out ten data-access objects that are each created once and
 * cached. createOpenHelper passes a RoomOpenHelper delegate to the helper factory chosen in the
 * builder. For a new file the delegate creates every table and stores the schema hash. After an
 * upgrade it checks each table's layout once Room's migrations have run. On every open it records
 * the database and prepares the invalidation tracker before the user callbacks. The same ten table
 * names appear in createAllTables, dropAllTables, validateMigration, clearAllTables and
 * createInvalidationTracker, so adding or renaming a table means changing all five, and the DAO
 * getters share the instance itself as their lock.
 */
package com.zentazo.android.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.zentazo.android.database.dao.ContactDao;
import com.zentazo.android.database.dao.ContactDao_Impl;
import com.zentazo.android.database.dao.ContactGroupDao;
import com.zentazo.android.database.dao.ContactGroupDao_Impl;
import com.zentazo.android.database.dao.ContactGroupMemberDao;
import com.zentazo.android.database.dao.ContactGroupMemberDao_Impl;
import com.zentazo.android.database.dao.EventCategoryDao;
import com.zentazo.android.database.dao.EventCategoryDao_Impl;
import com.zentazo.android.database.dao.EventDao;
import com.zentazo.android.database.dao.EventDao_Impl;
import com.zentazo.android.database.dao.EventGuestDao;
import com.zentazo.android.database.dao.EventGuestDao_Impl;
import com.zentazo.android.database.dao.EventTaskDao;
import com.zentazo.android.database.dao.EventTaskDao_Impl;
import com.zentazo.android.database.dao.ImageCacheDao;
import com.zentazo.android.database.dao.ImageCacheDao_Impl;
import com.zentazo.android.database.dao.NotificationDao;
import com.zentazo.android.database.dao.NotificationDao_Impl;
import com.zentazo.android.database.dao.UserDao;
import com.zentazo.android.database.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete Room database whose ten volatile fields cache DAO instances; each field stays null
 * until its getter first runs and is never reassigned afterwards.
 */
@SuppressWarnings("unchecked")
public class AppRoomDatabase_Impl extends AppRoomDatabase {
  /**
   * Written once, under the instance lock, by userDao(); volatile so a thread that reads it
   * non-null without locking also sees a fully constructed object.
   */
  private volatile UserDao _userDao;

  /**
   * Same one-time volatile caching as _userDao, filled only by contactDao().
   */
  private volatile ContactDao _contactDao;

  private volatile ContactGroupDao _contactGroupDao;

  private volatile ContactGroupMemberDao _contactGroupMemberDao;

  /**
   * Filled only by eventDao(), following the same lock-and-recheck rule as the other cached DAO
   * fields.
   */
  private volatile EventDao _eventDao;

  private volatile EventCategoryDao _eventCategoryDao;

  private volatile EventGuestDao _eventGuestDao;

  private volatile EventTaskDao _eventTaskDao;

  private volatile ImageCacheDao _imageCacheDao;

  private volatile NotificationDao _notificationDao;

  /**
   * Tables are not created here; the returned helper runs the callback built below when it first
   * opens the file, and only then do creation, migration and validation happen.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(3) declares schema version 3, which RoomOpenHelper compares with the file's stored
    // version to choose between creating, migrating or, with destructive fallback, dropAllTables
    // followed by createAllTables; the hash passed after the delegate must equal the one
    // createAllTables writes, or opening an existing file fails Room's identity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Runs for a brand-new file and again after dropAllTables; IF NOT EXISTS keeps a table that
      // already exists from aborting the whole sequence.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table starts with id, isDeleted and lastSyncAt; id is a nullable INTEGER PRIMARY
        // KEY, so SQLite assigns a rowid when a row is inserted with a null id, while isDeleted is
        // NOT NULL and must always be supplied. Each definition must match its TableInfo in
        // validateMigration, declared type and NOT NULL included.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`id` INTEGER, `isDeleted` INTEGER NOT NULL, `lastSyncAt` INTEGER, `createdAt` TEXT, `updatedAt` TEXT, `type` INTEGER NOT NULL, `name` TEXT, `displayPhone` TEXT, `phone` TEXT, `localPicture` TEXT, `localThumbnail` TEXT, `userId` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactGroup` (`id` INTEGER, `isDeleted` INTEGER NOT NULL, `lastSyncAt` INTEGER, `createdAt` TEXT, `updatedAt` TEXT, `userId` INTEGER, `name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactGroupMember` (`id` INTEGER, `isDeleted` INTEGER NOT NULL, `lastSyncAt` INTEGER, `createdAt` TEXT, `updatedAt` TEXT, `groupId` INTEGER, `contactId` INTEGER, PRIMARY KEY(`id`))");
        // Event is the widest table, with 18 columns; latitude and longitude are REAL, and
        // validateMigration expects exactly that type for them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`id` INTEGER, `isDeleted` INTEGER NOT NULL, `lastSyncAt` INTEGER, `createdAt` TEXT, `updatedAt` TEXT, `myRole` TEXT, `title` TEXT, `type` TEXT, `dateTime` INTEGER, `picture` TEXT, `pictureUrl` TEXT, `description` TEXT, `location` TEXT, `latitude` REAL, `longitude` REAL, `inviteListPublic` INTEGER, `ownerId` INTEGER, `categoryId` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventCategory` (`id` INTEGER, `isDeleted` INTEGER NOT NULL, `lastSyncAt` INTEGER, `createdAt` TEXT, `updatedAt` TEXT, `name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventGuest` (`id` INTEGER, `isDeleted` INTEGER NOT NULL, `lastSyncAt` INTEGER, `createdAt` TEXT, `updatedAt` TEXT, `eventId` INTEGER, `status` TEXT, `role` TEXT, `isOrganizer` INTEGER, `memberId` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventTask` (`id` INTEGER, `isDeleted` INTEGER NOT NULL, `lastSyncAt` INTEGER, `createdAt` TEXT, `updatedAt` TEXT, `eventId` INTEGER, `text` TEXT, `status` TEXT, `assigneeId` INTEGER, PRIMARY KEY(`id`))");
        // ImageCache differs from the others: it has no createdAt or updatedAt, lastSyncAt is NOT
        // NULL, and image is stored as a BLOB.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageCache` (`id` INTEGER, `isDeleted` INTEGER NOT NULL, `lastSyncAt` INTEGER NOT NULL, `imageTag` TEXT, `url` TEXT, `image` BLOB, PRIMARY KEY(`id`))");
        // viewedAt is NOT NULL here, so every insert into Notification must supply a value for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`id` INTEGER, `isDeleted` INTEGER NOT NULL, `lastSyncAt` INTEGER, `createdAt` TEXT, `updatedAt` TEXT, `action` TEXT, `type` TEXT, `message` TEXT, `viewedAt` INTEGER NOT NULL, `pictureURL` TEXT, `highlightedText` TEXT, `mDataId` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER, `isDeleted` INTEGER NOT NULL, `lastSyncAt` INTEGER, `createdAt` TEXT, `updatedAt` TEXT, `registeredAt` INTEGER, `secret` TEXT, `phone` TEXT, `displayPhone` TEXT, `email` TEXT, `name` TEXT, `gender` TEXT, `dob` TEXT, `picture` TEXT, `pictureUrl` TEXT, PRIMARY KEY(`id`))");
        // Holds the schema identity hash that RoomOpenHelper reads on each open, to detect a
        // changed schema whose version number was not raised.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id makes INSERT OR REPLACE overwrite the single existing row instead of adding
        // another; the hash text must stay identical to the one passed to RoomOpenHelper at the
        // end of the delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"846cb692a09cc8d8d54c476238df6a2f\")");
      }

      // Used when Room resets the file destructively; room_master_table is left in place, and the
      // createAllTables call that follows overwrites its hash row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Contact`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactGroupMember`");
        _db.execSQL("DROP TABLE IF EXISTS `Event`");
        _db.execSQL("DROP TABLE IF EXISTS `EventCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `EventGuest`");
        _db.execSQL("DROP TABLE IF EXISTS `EventTask`");
        _db.execSQL("DROP TABLE IF EXISTS `ImageCache`");
        _db.execSQL("DROP TABLE IF EXISTS `Notification`");
        _db.execSQL("DROP TABLE IF EXISTS `User`");
      }

      // Runs after createAllTables on a new file and forwards to each callback registered on the
      // builder, in registration order; mCallbacks is null when none were added, hence the guard.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker and the callbacks run, so the database field is already set
        // when they execute.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection; it comes before the user onOpen
        // callbacks so the tracker is ready for anything they do.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // RoomOpenHelper calls this after running migrations and before it rewrites the identity
      // hash. For each table it builds the expected TableInfo, reads the real one from the file
      // and throws IllegalStateException at the first mismatch, so the database fails to open.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 12 equals Contact's column count. TableInfo.Column takes name, declared type,
        // notNull and primary-key position: id is nullable with position 1 (the first and only key
        // column), and every other column uses 0 because it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(12);
        _columnsContact.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        // notNull is true here to mirror NOT NULL in createAllTables; a migration that adds
        // isDeleted without NOT NULL would produce a mismatch.
        _columnsContact.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsContact.put("lastSyncAt", new TableInfo.Column("lastSyncAt", "INTEGER", false, 0));
        _columnsContact.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsContact.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0));
        // Contact's type is an INTEGER NOT NULL column, unlike Event and Notification, where type
        // is nullable TEXT.
        _columnsContact.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsContact.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsContact.put("displayPhone", new TableInfo.Column("displayPhone", "TEXT", false, 0));
        _columnsContact.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsContact.put("localPicture", new TableInfo.Column("localPicture", "TEXT", false, 0));
        _columnsContact.put("localThumbnail", new TableInfo.Column("localThumbnail", "TEXT", false, 0));
        _columnsContact.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0));
        // Both sets are empty: the expected table has no foreign keys or indices, so a migration
        // that adds one will not match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContact = new TableInfo("Contact", _columnsContact, _foreignKeysContact, _indicesContact);
        // Reads the table's actual columns from the opened file so they can be compared with the
        // expected layout built above.
        final TableInfo _existingContact = TableInfo.read(_db, "Contact");
        // The message prints both the expected and the found layouts, so the column that differs
        // can be spotted by comparing them.
        if (! _infoContact.equals(_existingContact)) {
          throw new IllegalStateException("Migration didn't properly handle Contact(com.zentazo.android.data.Contact).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        // ContactGroup has seven columns, all nullable except isDeleted, with its key on id.
        final HashMap<String, TableInfo.Column> _columnsContactGroup = new HashMap<String, TableInfo.Column>(7);
        _columnsContactGroup.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsContactGroup.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsContactGroup.put("lastSyncAt", new TableInfo.Column("lastSyncAt", "INTEGER", false, 0));
        _columnsContactGroup.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsContactGroup.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0));
        _columnsContactGroup.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0));
        _columnsContactGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactGroup = new TableInfo("ContactGroup", _columnsContactGroup, _foreignKeysContactGroup, _indicesContactGroup);
        final TableInfo _existingContactGroup = TableInfo.read(_db, "ContactGroup");
        if (! _infoContactGroup.equals(_existingContactGroup)) {
          throw new IllegalStateException("Migration didn't properly handle ContactGroup(com.zentazo.android.data.ContactGroup).\n"
                  + " Expected:\n" + _infoContactGroup + "\n"
                  + " Found:\n" + _existingContactGroup);
        }
        // ContactGroupMember has seven columns; groupId and contactId are plain nullable INTEGERs
        // with no declared foreign key.
        final HashMap<String, TableInfo.Column> _columnsContactGroupMember = new HashMap<String, TableInfo.Column>(7);
        _columnsContactGroupMember.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsContactGroupMember.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsContactGroupMember.put("lastSyncAt", new TableInfo.Column("lastSyncAt", "INTEGER", false, 0));
        _columnsContactGroupMember.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsContactGroupMember.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0));
        _columnsContactGroupMember.put("groupId", new TableInfo.Column("groupId", "INTEGER", false, 0));
        _columnsContactGroupMember.put("contactId", new TableInfo.Column("contactId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactGroupMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactGroupMember = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactGroupMember = new TableInfo("ContactGroupMember", _columnsContactGroupMember, _foreignKeysContactGroupMember, _indicesContactGroupMember);
        final TableInfo _existingContactGroupMember = TableInfo.read(_db, "ContactGroupMember");
        if (! _infoContactGroupMember.equals(_existingContactGroupMember)) {
          throw new IllegalStateException("Migration didn't properly handle ContactGroupMember(com.zentazo.android.data.ContactGroupMember).\n"
                  + " Expected:\n" + _infoContactGroupMember + "\n"
                  + " Found:\n" + _existingContactGroupMember);
        }
        // Capacity 18 matches Event's column count; as in Contact, only isDeleted is notNull and
        // id holds key position 1.
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(18);
        _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsEvent.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsEvent.put("lastSyncAt", new TableInfo.Column("lastSyncAt", "INTEGER", false, 0));
        _columnsEvent.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsEvent.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0));
        _columnsEvent.put("myRole", new TableInfo.Column("myRole", "TEXT", false, 0));
        _columnsEvent.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsEvent.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsEvent.put("dateTime", new TableInfo.Column("dateTime", "INTEGER", false, 0));
        _columnsEvent.put("picture", new TableInfo.Column("picture", "TEXT", false, 0));
        _columnsEvent.put("pictureUrl", new TableInfo.Column("pictureUrl", "TEXT", false, 0));
        _columnsEvent.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsEvent.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        _columnsEvent.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsEvent.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsEvent.put("inviteListPublic", new TableInfo.Column("inviteListPublic", "INTEGER", false, 0));
        _columnsEvent.put("ownerId", new TableInfo.Column("ownerId", "INTEGER", false, 0));
        _columnsEvent.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(_db, "Event");
        if (! _infoEvent.equals(_existingEvent)) {
          throw new IllegalStateException("Migration didn't properly handle Event(com.zentazo.android.data.Event).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        // EventCategory is the shared five-column prefix plus name, six columns in all.
        final HashMap<String, TableInfo.Column> _columnsEventCategory = new HashMap<String, TableInfo.Column>(6);
        _columnsEventCategory.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsEventCategory.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsEventCategory.put("lastSyncAt", new TableInfo.Column("lastSyncAt", "INTEGER", false, 0));
        _columnsEventCategory.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsEventCategory.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0));
        _columnsEventCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventCategory = new TableInfo("EventCategory", _columnsEventCategory, _foreignKeysEventCategory, _indicesEventCategory);
        final TableInfo _existingEventCategory = TableInfo.read(_db, "EventCategory");
        if (! _infoEventCategory.equals(_existingEventCategory)) {
          throw new IllegalStateException("Migration didn't properly handle EventCategory(com.zentazo.android.data.EventCategory).\n"
                  + " Expected:\n" + _infoEventCategory + "\n"
                  + " Found:\n" + _existingEventCategory);
        }
        // EventGuest has ten columns; isOrganizer is a nullable INTEGER rather than NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsEventGuest = new HashMap<String, TableInfo.Column>(10);
        _columnsEventGuest.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsEventGuest.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsEventGuest.put("lastSyncAt", new TableInfo.Column("lastSyncAt", "INTEGER", false, 0));
        _columnsEventGuest.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsEventGuest.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0));
        _columnsEventGuest.put("eventId", new TableInfo.Column("eventId", "INTEGER", false, 0));
        _columnsEventGuest.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsEventGuest.put("role", new TableInfo.Column("role", "TEXT", false, 0));
        _columnsEventGuest.put("isOrganizer", new TableInfo.Column("isOrganizer", "INTEGER", false, 0));
        _columnsEventGuest.put("memberId", new TableInfo.Column("memberId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventGuest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventGuest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventGuest = new TableInfo("EventGuest", _columnsEventGuest, _foreignKeysEventGuest, _indicesEventGuest);
        final TableInfo _existingEventGuest = TableInfo.read(_db, "EventGuest");
        if (! _infoEventGuest.equals(_existingEventGuest)) {
          throw new IllegalStateException("Migration didn't properly handle EventGuest(com.zentazo.android.data.EventGuest).\n"
                  + " Expected:\n" + _infoEventGuest + "\n"
                  + " Found:\n" + _existingEventGuest);
        }
        // EventTask has nine columns; eventId and assigneeId are nullable INTEGERs with no foreign
        // key declared.
        final HashMap<String, TableInfo.Column> _columnsEventTask = new HashMap<String, TableInfo.Column>(9);
        _columnsEventTask.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsEventTask.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsEventTask.put("lastSyncAt", new TableInfo.Column("lastSyncAt", "INTEGER", false, 0));
        _columnsEventTask.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsEventTask.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0));
        _columnsEventTask.put("eventId", new TableInfo.Column("eventId", "INTEGER", false, 0));
        _columnsEventTask.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsEventTask.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsEventTask.put("assigneeId", new TableInfo.Column("assigneeId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventTask = new TableInfo("EventTask", _columnsEventTask, _foreignKeysEventTask, _indicesEventTask);
        final TableInfo _existingEventTask = TableInfo.read(_db, "EventTask");
        if (! _infoEventTask.equals(_existingEventTask)) {
          throw new IllegalStateException("Migration didn't properly handle EventTask(com.zentazo.android.data.EventTask).\n"
                  + " Expected:\n" + _infoEventTask + "\n"
                  + " Found:\n" + _existingEventTask);
        }
        // ImageCache expects notNull=true for lastSyncAt and a BLOB image column, matching its
        // CREATE TABLE rather than the prefix the other tables share.
        final HashMap<String, TableInfo.Column> _columnsImageCache = new HashMap<String, TableInfo.Column>(6);
        _columnsImageCache.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsImageCache.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsImageCache.put("lastSyncAt", new TableInfo.Column("lastSyncAt", "INTEGER", true, 0));
        _columnsImageCache.put("imageTag", new TableInfo.Column("imageTag", "TEXT", false, 0));
        _columnsImageCache.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsImageCache.put("image", new TableInfo.Column("image", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageCache = new TableInfo("ImageCache", _columnsImageCache, _foreignKeysImageCache, _indicesImageCache);
        final TableInfo _existingImageCache = TableInfo.read(_db, "ImageCache");
        if (! _infoImageCache.equals(_existingImageCache)) {
          throw new IllegalStateException("Migration didn't properly handle ImageCache(com.zentazo.android.data.ImageCache).\n"
                  + " Expected:\n" + _infoImageCache + "\n"
                  + " Found:\n" + _existingImageCache);
        }
        // Notification expects viewedAt notNull=true; column names are map keys and are compared
        // as exact strings, so pictureURL must keep this exact spelling and case.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(12);
        _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsNotification.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsNotification.put("lastSyncAt", new TableInfo.Column("lastSyncAt", "INTEGER", false, 0));
        _columnsNotification.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsNotification.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0));
        _columnsNotification.put("action", new TableInfo.Column("action", "TEXT", false, 0));
        _columnsNotification.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsNotification.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsNotification.put("viewedAt", new TableInfo.Column("viewedAt", "INTEGER", true, 0));
        _columnsNotification.put("pictureURL", new TableInfo.Column("pictureURL", "TEXT", false, 0));
        _columnsNotification.put("highlightedText", new TableInfo.Column("highlightedText", "TEXT", false, 0));
        _columnsNotification.put("mDataId", new TableInfo.Column("mDataId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("Notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(_db, "Notification");
        if (! _infoNotification.equals(_existingNotification)) {
          throw new IllegalStateException("Migration didn't properly handle Notification(com.zentazo.android.data.Notification).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        // User is checked last; because each table throws on its own mismatch, an error here means
        // the nine tables before it already matched.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(15);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsUser.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsUser.put("lastSyncAt", new TableInfo.Column("lastSyncAt", "INTEGER", false, 0));
        _columnsUser.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsUser.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0));
        _columnsUser.put("registeredAt", new TableInfo.Column("registeredAt", "INTEGER", false, 0));
        _columnsUser.put("secret", new TableInfo.Column("secret", "TEXT", false, 0));
        _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsUser.put("displayPhone", new TableInfo.Column("displayPhone", "TEXT", false, 0));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUser.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsUser.put("dob", new TableInfo.Column("dob", "TEXT", false, 0));
        _columnsUser.put("picture", new TableInfo.Column("picture", "TEXT", false, 0));
        _columnsUser.put("pictureUrl", new TableInfo.Column("pictureUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle User(com.zentazo.android.data.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
      }
    }, "846cb692a09cc8d8d54c476238df6a2f");
    // Only the file name and the RoomOpenHelper callback come from this class; the context and the
    // helper factory come from the builder's configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Room 1.1 declares this; it empties every table in one transaction.
   */
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since deleting
    // every row can take a while.
    super.assertNotMainThread();
    // Getting the writable database opens the file, running any pending creation or migration
    // first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten deletes share one transaction: if any execSQL throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every table back, so no table is left half cleared.
      super.beginTransaction();
      // The list must name the same tables as createAllTables, or a table that is left out keeps
      // its rows; room_master_table is absent, so the identity hash survives a clear.
      for (String table : new String[] {"Contact", "ContactGroup", "ContactGroupMember", "Event", "EventCategory",
              "EventGuest", "EventTask", "ImageCache", "Notification", "User"}) {
        // DELETE with no WHERE removes every row but keeps the table and its schema.
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // Kept in finally so the transaction is ended whether the loop finished or threw.
      super.endTransaction();
    }
  }

  /**
   * Only tables named here can be observed for changes, so a new table must be added to this list
   * as well as to createAllTables.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Contact","ContactGroup","ContactGroupMember","Event","EventCategory","EventGuest","EventTask","ImageCache","Notification","User");
  }

  /**
   * Double-checked lazy creation: the unlocked volatile read serves the cached DAO on the fast
   * path; otherwise the field is re-checked under the instance lock, so racing threads build one
   * UserDao_Impl and all receive it. Having no access modifier, the method can only be called from
   * this package.
   */
  @Override
  UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        // Second check: another thread may have created the DAO while this one waited for the
        // lock.
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Same lock-and-recheck pattern as userDao(), caching a single ContactDao_Impl built with this
   * database.
   */
  @Override
  ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  /**
   * Creates at most one ContactGroupDao_Impl, using the instance lock only while _contactGroupDao
   * is still null.
   */
  @Override
  ContactGroupDao contactGroupDao() {
    if (_contactGroupDao != null) {
      return _contactGroupDao;
    } else {
      synchronized(this) {
        if(_contactGroupDao == null) {
          _contactGroupDao = new ContactGroupDao_Impl(this);
        }
        return _contactGroupDao;
      }
    }
  }

  /**
   * Lazily builds and caches one ContactGroupMemberDao_Impl; once set, later calls return it
   * without locking.
   */
  @Override
  ContactGroupMemberDao contactGroupMemberDao() {
    if (_contactGroupMemberDao != null) {
      return _contactGroupMemberDao;
    } else {
      synchronized(this) {
        if(_contactGroupMemberDao == null) {
          _contactGroupMemberDao = new ContactGroupMemberDao_Impl(this);
        }
        return _contactGroupMemberDao;
      }
    }
  }

  /**
   * Same one-time creation for EventDao_Impl; the volatile field lets the fast path skip
   * synchronisation after the first call.
   */
  @Override
  EventDao eventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }

  /**
   * Caches a single EventCategoryDao_Impl, created under the instance lock on first use.
   */
  @Override
  EventCategoryDao eventCategoryDao() {
    if (_eventCategoryDao != null) {
      return _eventCategoryDao;
    } else {
      synchronized(this) {
        if(_eventCategoryDao == null) {
          _eventCategoryDao = new EventCategoryDao_Impl(this);
        }
        return _eventCategoryDao;
      }
    }
  }

  /**
   * Returns the cached EventGuestDao_Impl, creating it under the lock only if no thread has done
   * so yet.
   */
  @Override
  EventGuestDao eventGuestDao() {
    if (_eventGuestDao != null) {
      return _eventGuestDao;
    } else {
      synchronized(this) {
        if(_eventGuestDao == null) {
          _eventGuestDao = new EventGuestDao_Impl(this);
        }
        return _eventGuestDao;
      }
    }
  }

  /**
   * One EventTaskDao_Impl per database instance, created on demand with the shared
   * lock-and-recheck pattern.
   */
  @Override
  EventTaskDao eventTaskDao() {
    if (_eventTaskDao != null) {
      return _eventTaskDao;
    } else {
      synchronized(this) {
        if(_eventTaskDao == null) {
          _eventTaskDao = new EventTaskDao_Impl(this);
        }
        return _eventTaskDao;
      }
    }
  }

  /**
   * Lazily builds one ImageCacheDao_Impl; the re-check inside synchronized stops a second instance
   * when two threads arrive together.
   */
  @Override
  ImageCacheDao imageCacheDao() {
    if (_imageCacheDao != null) {
      return _imageCacheDao;
    } else {
      synchronized(this) {
        if(_imageCacheDao == null) {
          _imageCacheDao = new ImageCacheDao_Impl(this);
        }
        return _imageCacheDao;
      }
    }
  }

  /**
   * Last of the ten getters: creates one NotificationDao_Impl on first call and returns the same
   * instance thereafter.
   */
  @Override
  NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }
}
