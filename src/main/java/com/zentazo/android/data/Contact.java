/*
 * Holds one address-book contact, from either the phone or the app, as a Room row in the Contact
 * table and as JSON through Gson field names. A linked User is stored only as userId: join reloads
 * it through the injected database. Save first updates the user, copies its id into userId, and
 * assigns a fresh id when none is set before writing the row. The contacts list reads the name,
 * phone and pictures through the ContactProvider methods, and the remote picture comes from the
 * linked user.
 */
package com.zentazo.android.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.graphics.Bitmap;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zentazo.android.adapter.ContactsRecyclerAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.database.Table;
import com.zentazo.android.utils.ImageUtils;
import com.zentazo.android.utils.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Contact entity<br><br>
 * A contact entity is either coming from the application contacts (TYPE_APP)<br>
 * or the phone contacts (TYPE_PHONE), see the types in TYPE_*<br><br>
 * Stored in "Contact" table
 */

@Table("Contact")
@Entity(tableName = "Contact")
public class Contact implements DatabaseEntity, ContactsRecyclerAdapter.ContactProvider {

    /**
     * The three allowed values of type, enforced at compile time by the TYPE annotation; 0 is also
     * the default of an unset int.
     */
    @Ignore
    public static final transient int TYPE_UNKNOWN = 0;
    @Ignore
    public static final transient int TYPE_PHONE = 1;
    @Ignore
    public static final transient int TYPE_APP = 2;

    @ColumnInfo(name = "id")
    @PrimaryKey
    @Expose
    @SerializedName("id")
    private Long id;

    @Expose
    @SerializedName("is_deleted")
    private boolean isDeleted = false;

    @Expose
    @SerializedName("last_sync_at")
    private Long lastSyncAt;

    @Expose
    @SerializedName("user_id")
    private Long userId;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("display_phone")
    private String displayPhone;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("local_picture")
    private Bitmap localPicture;

    @Expose
    @SerializedName("local_thumbnail")
    private Bitmap localThumbnail;

    /**
     * Kept out of the table; only userId is stored, and join fills this field from it.
     */
    @Ignore
    private User user;

    /**
     * List selection state only: kept out of the table and, being transient, out of serialization.
     */
    @Ignore
    private transient boolean isSelectable;

    @Ignore
    private transient boolean isRemovable;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_UNKNOWN, TYPE_PHONE, TYPE_APP})
    public @interface TYPE {
    }

    /**
     * Room uses this constructor because the typed one is marked Ignore.
     */
    public Contact() {
        this.type = TYPE_UNKNOWN;
    }

    @Ignore
    public Contact(@TYPE int type) {
        this.type = type;
    }

    @Override
    public void join() {
        // Overwrites any user set through setUser with the stored one for userId.
        this.user = Injector.getInstance().getDatabase().load(User.class, userId);
    }

    @Override
    public void update() {
        // Same as save, so an update also saves the linked user and may assign an id.
        save();
    }

    @Override
    public void save() {
        // Runs first so userId always matches the linked user. With no user, userId is cleared, so
        // a userId set through setUserId alone is lost on save unless join or setUser came before.
        if (user == null) {
            userId = null;
        } else {
            // The user is updated before its id is read, so userId takes whatever id that update
            // leaves on it.
            user.update();
            userId = user.getId();
        }
        if (id == null) {
            // An existing id is kept; only a new contact draws the next id for its class.
            id = Injector.getInstance().getDatabase().nextID(getClass());
        }
        Injector.getInstance().getDatabase().save(this);
    }

    @Override
    public void delete() {
        Injector.getInstance().getDatabase().delete(this);
    }

    @Override
    public String getPictureUrl() {
        return user == null ? null : user.getPictureUrl();
    }

    @Override
    public Bitmap getPictureBitmap() {
        // Returns null when there is no linked user or the picture string is empty. Otherwise the
        // string is decoded on each call, and nothing is cached.
        Bitmap bitmap = null;
        if (user != null) {
            String picture = user.getPicture();
            if (!TextUtils.isEmpty(picture)) {
                bitmap = ImageUtils.toBitmap(picture);
            }
        }

        return bitmap;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayPhone() {
        return displayPhone;
    }

    public Bitmap getLocalBitmap() {
        // Prefers the full picture and falls back to the thumbnail, giving null when neither is
        // set.
        return localPicture == null ? localThumbnail : localPicture;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(@NonNull Long id) {
        this.id = id;
    }

    @Override
    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    @Override
    public Long getLastSyncAt() {
        return lastSyncAt;
    }

    @Override
    public void setLastSyncAt(Long lastSyncAt) {
        this.lastSyncAt = lastSyncAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getType() {
        return type;
    }

    public void setType(@TYPE int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayPhone(String displayPhone) {
        this.displayPhone = displayPhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Bitmap getLocalPicture() {
        return localPicture;
    }

    public void setLocalPicture(Bitmap localPicture) {
        this.localPicture = localPicture;
    }

    public Bitmap getLocalThumbnail() {
        return localThumbnail;
    }

    public void setLocalThumbnail(Bitmap localThumbnail) {
        this.localThumbnail = localThumbnail;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public boolean isSelectable() {
        return isSelectable;
    }

    @Override
    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public boolean isRemovable() {
        return isRemovable;
    }

    public void setRemovable(boolean removable) {
        isRemovable = removable;
    }

    @Override
    public String tag() {
        return toTag();
    }
}
