/*
 * Holds an event as both Gson-mapped server JSON and a Room row. Related owner, category, guests
 * and tasks travel as objects in JSON, but the row keeps only ownerId and categoryId. save()
 * writes the linked entities first so that their ids can be copied into this row. It then rewrites
 * the child rows under this event's id. join() reverses this by reading them back from the
 * database obtained through Injector.
 */
package com.zentazo.android.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zentazo.android.application.Injector;
import com.zentazo.android.database.AppDatabase;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.database.Table;
import com.zentazo.android.utils.EntityUtils;
import com.zentazo.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An event with its owner, category, guests and tasks. Only ownerId and categoryId are stored in
 * this table; guests and tasks have tables of their own, and join() loads all four back.
 */
@Table("Event")
@Entity(tableName = "Event")
public class Event implements DatabaseEntity {

    /**
     * A boxed Long, so it is null until the server or setId gives one. join and save use it as the
     * key for the child rows.
     */
    @PrimaryKey
    @SerializedName("id")
    @Expose
    @ColumnInfo(name = "id")
    private Long id;
    @SerializedName("is_deleted")
    @Expose
    private boolean isDeleted = false;
    /**
     * Read by update(), which stores the event only once the minimum sync interval since this time
     * has passed.
     */
    @SerializedName("last_sync_at")
    @Expose
    private Long lastSyncAt;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * My role in this event as the server gives it: host, organizor, guest, pending, responded
     * or unknown.
     */
    @SerializedName("my_role")
    @Expose
    private String myRole;
    /**
     * The request field is "name".
     */
    @SerializedName(value = "title", alternate = {"name"})
    @Expose
    private String title;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Epoch seconds.
     */
    @SerializedName("date_time")
    @Expose
    private Long dateTime;
    /**
     * Base64 PNG of a new cover to upload, or a URL that save() moves into pictureUrl.
     */
    @SerializedName("picture")
    @Expose
    private String picture;
    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    /**
     * 1 when guests may see the guest list.
     */
    @SerializedName("invite_list_public")
    @Expose
    private Integer inviteListPublic;
    /**
     * Taken from the owner object on save when one is present; otherwise the stored value is kept.
     */
    @SerializedName("owner_id")
    @Expose
    private Long ownerId;
    @SerializedName("category_id")
    @Expose
    private Long categoryId;
    /**
     * Not a column, so it is lost on a database read until join() loads it by ownerId.
     */
    @SerializedName("owner")
    @Expose
    @Ignore
    private User owner;
    @SerializedName("category")
    @Expose
    @Ignore
    private EventCategory category;
    /**
     * Starts empty rather than null. A save with an empty list therefore still deletes the stored
     * guests, while only a null list leaves them alone.
     */
    @SerializedName("guests")
    @Expose
    @Ignore
    private List<EventGuest> guests = new ArrayList<>();
    /**
     * Same null versus empty rule as guests, applied to the EventTask rows.
     */
    @SerializedName("tasks")
    @Expose
    @Ignore
    private List<EventTask> tasks = new ArrayList<>();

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

    public String getMyRole() {
        return myRole;
    }

    public void setMyRole(String myRole) {
        this.myRole = myRole;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getInviteListPublic() {
        return inviteListPublic;
    }

    public void setInviteListPublic(Integer inviteListPublic) {
        this.inviteListPublic = inviteListPublic;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public EventCategory getCategory() {
        return category;
    }

    public void setCategory(EventCategory category) {
        this.category = category;
    }

    public List<EventGuest> getGuests() {
        return guests;
    }

    public void setGuests(List<EventGuest> guests) {
        this.guests = guests;
    }

    public List<EventTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<EventTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * My own entry among the guests, or null when I am not on the guest list.
     */
    @Nullable
    public EventGuest getMeAsGuest() {
        return EntityUtils.getMeAsGuest(this);
    }

    @Override
    public void join() {
        AppDatabase database = Injector.getInstance().getDatabase();
        owner = database.load(User.class, ownerId);
        category = database.load(EventCategory.class, categoryId);
        // Looked up by this event's id, so join needs id set. The defaults from construction are
        // replaced by what the database returns.
        guests = database.getEventGuests(id);
        tasks = database.getEventTasks(id);
    }

    @Override
    public void update() {
        // When the interval has not passed, nothing is written, not even the owner, category or
        // children.
        if (TimeUtils.isMinSyncThresholdReached(lastSyncAt)) {
            save();
        }
    }

    /**
     * Stores the owner and category, then the event, then its guests and tasks in place of the
     * stored ones (a guest is stored only once its event is).
     */
    @Override
    public void save() {
        AppDatabase database = Injector.getInstance().getDatabase();
        // Runs before anything is written, so the picture and pictureUrl values stored are those
        // left by this call.
        EntityUtils.setPictureURL(this);
        if (owner != null) {
            // User.update may skip writing, for example for the signed-in user, but ownerId still
            // follows the owner object.
            owner.update();
            ownerId = owner.getId();
        }
        if (category != null) {
            // save rather than update, since EventCategory.update would save anyway.
            category.save();
            categoryId = category.getId();
        }
        database.save(this);
        if (guests != null) {
            // Removing the stored children before re-saving means a guest dropped from the list
            // disappears from the table.
            database.delete(database.lookUpEventGuests(id));
            for (EventGuest guest : guests) {
                // Each child is pointed at this event, even when its JSON carried no event_id.
                guest.setEventId(id);
                guest.save();
            }
        }
        if (tasks != null) {
            database.delete(database.lookUpEventTasks(id));
            for (EventTask task : tasks) {
                task.setEventId(id);
                task.save();
            }
        }
    }

    @Override
    public void delete() {
        // Only this event is passed to delete; its guests and tasks are not removed here.
        Injector.getInstance().getDatabase().delete(this);
    }
}
