/*
 * Maps one event category between server JSON, through Gson, and a Room row in the EventCategory
 * table. Each persistence method passes the object straight to the app database from Injector. It
 * links to no other entity, so there is nothing to load or cascade.
 */
package com.zentazo.android.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zentazo.android.application.Injector;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.database.Table;

/**
 * A category an event belongs to, as the server lists them. Stored in "EventCategory" table.
 */
@Table("EventCategory")
@Entity(tableName = "EventCategory")
public class EventCategory implements DatabaseEntity {

    /**
     * Null until the server supplies it; Event.save copies this value into Event.categoryId.
     */
    @PrimaryKey
    @SerializedName("id")
    @Expose
    @ColumnInfo(name = "id")
    private Long id;
    @SerializedName("is_deleted")
    @Expose
    private boolean isDeleted = false;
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
     * Also the text of toString, so a null name shows as null in any list that prints the object.
     */
    @SerializedName("name")
    @Expose
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The category picker lists categories by name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Empty because no field is ignored by Room; every value comes back with the row.
     */
    @Override
    public void join() {
    }

    @Override
    public void update() {
        // Unlike Event and EventTask, there is no sync-interval check, so every call writes the
        // row.
        save();
    }

    @Override
    public void save() {
        Injector.getInstance().getDatabase().save(this);
    }

    @Override
    public void delete() {
        Injector.getInstance().getDatabase().delete(this);
    }
}
