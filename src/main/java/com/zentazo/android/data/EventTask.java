/*
 * Maps one task of an event between Gson JSON and a Room row. The assignee travels as a User
 * object in JSON but is stored only as assigneeId. save() writes the assignee before the task so
 * that the id matches, and join() loads the User back by that id. Event.save sets eventId and
 * calls save for each task after the event row exists.
 */
package com.zentazo.android.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zentazo.android.adapter.ExpandableRecyclerAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.database.Table;
import com.zentazo.android.utils.TimeUtils;

/**
 * A task of an event, "pending" while unassigned, then "in-progress" and "done". The assignee
 * User is not stored in this table; only assigneeId is, and join() loads the User back from it.
 */
@Table("EventTask")
@Entity(tableName = "EventTask")
public class EventTask implements DatabaseEntity, ExpandableRecyclerAdapter.ExpandableItem {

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
     * Set by Event.save to the owning event's id before each task is saved, whatever the JSON
     * carried.
     */
    @SerializedName("event_id")
    @Expose
    private Long eventId;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Kept in line with assignee by save. It stays as it is when assignee is null, so a task read
     * from the database keeps its link.
     */
    @SerializedName("assignee_id")
    @Expose
    private Long assigneeId;
    /**
     * Not a column, so it is null after a database read until join() runs.
     */
    @SerializedName("assignee")
    @Expose
    @Ignore
    private User assignee;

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

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getAssigneeId() {
        return assigneeId;
    }

    public void setAssigneeId(Long assigneeId) {
        this.assigneeId = assigneeId;
    }

    public User getAssignee() {
        return assignee;
    }

    public void setAssignee(User assignee) {
        this.assignee = assignee;
    }

    @Override
    public void join() {
        // Replaces any assignee already set with the User the database returns for assigneeId.
        assignee = Injector.getInstance().getDatabase().load(User.class, assigneeId);
    }

    @Override
    public void update() {
        // Within the minimum sync interval nothing is written, not even the assignee.
        if (TimeUtils.isMinSyncThresholdReached(lastSyncAt)) {
            save();
        }
    }

    /**
     * The assignee is stored first, so assigneeId matches the stored User; without an assignee
     * the stored assigneeId is kept as it is.
     */
    @Override
    public void save() {
        if (assignee != null) {
            // User.update may skip the write, for example for the signed-in user, but the id is
            // copied either way.
            assignee.update();
            assigneeId = assignee.getId();
        }
        Injector.getInstance().getDatabase().save(this);
    }

    @Override
    public void delete() {
        // Only the task row is deleted; the assignee User is left stored.
        Injector.getInstance().getDatabase().delete(this);
    }
}
