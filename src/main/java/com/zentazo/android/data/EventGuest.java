/*
 * Stores, for the Room database and the Gson network model, one member's place in an event, and
 * also serves as a selectable list item and contact provider for the adapters. join loads the
 * member User by memberId. update saves only once the sync threshold from lastSyncAt is reached.
 * save first updates the member and copies its id into memberId, then recomputes role from the
 * stored event before writing. The display getters read through member, so join or setMember must
 * run first, or they throw NullPointerException.
 */
package com.zentazo.android.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zentazo.android.adapter.ContactsRecyclerAdapter;
import com.zentazo.android.adapter.ExpandableRecyclerAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.database.Table;
import com.zentazo.android.utils.EntityUtils;
import com.zentazo.android.utils.TimeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Table("EventGuest")
@Entity(tableName = "EventGuest")
public class EventGuest implements DatabaseEntity, ExpandableRecyclerAdapter.ExpandableItem,
        ContactsRecyclerAdapter.ContactProvider {

    /**
     * network fields
     */
    @Ignore
    public static final transient String UNINVITED = "none";
    @SerializedName("event_id")
    @Expose
    private Long eventId;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("role")
    @Expose
    @ROLE
    private String role;
    /**
     * Kept as the raw server Integer. isOrganizer() turns it into a Boolean, and both setOrganizer
     * and setIsOrganizer write this same field.
     */
    @SerializedName("is_organizor")
    @Expose
    private Integer isOrganizer;
    @SerializedName("member_id")
    @Expose
    private Long memberId;
    /**
     * Room does not store this object, only memberId. join rebuilds it from the database, and save
     * refreshes memberId from it.
     */
    @SerializedName("member")
    @Expose
    @Ignore
    private User member;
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
     * Transient and ignored by Room, so selection state lives only in memory for the adapter and
     * resets on every load or parse.
     */
    @Ignore
    private transient boolean isSelectable;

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

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(@NonNull Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @ROLE
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Only the value 1 counts as true. For example 1 gives TRUE, 0 or 2 give FALSE, and null stays
     * null, so callers that unbox the result must check for null first.
     */
    public Boolean isOrganizer() {
        return isOrganizer == null ? null : Integer.valueOf(1).equals(isOrganizer);
    }

    public void setOrganizer(Integer organizer) {
        isOrganizer = organizer;
    }

    public Integer getIsOrganizer() {
        return isOrganizer;
    }

    public void setIsOrganizer(Integer isOrganizer) {
        this.isOrganizer = isOrganizer;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public User getMember() {
        return member;
    }

    public void setMember(User member) {
        this.member = member;
    }

    @Override
    public boolean isSelectable() {
        return isSelectable;
    }

    @Override
    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    @Override
    public void join() {
        // Replaces member with the stored User for memberId, so any unsaved changes on the current
        // member object are lost.
        member = Injector.getInstance().getDatabase().load(User.class, memberId);
    }

    @Override
    public void update() {
        // Recently synced guests are skipped, so repeated updates do not rewrite the row until
        // TimeUtils says the minimum sync interval has passed.
        if (TimeUtils.isMinSyncThresholdReached(lastSyncAt)) {
            save();
        }
    }

    @Override
    public void save() {
        // Clearing memberId when there is no member keeps the row from pointing at a stale user.
        if (member == null) {
            memberId = null;
        } else {
            // The member is updated before its id is read, so memberId holds the id of the member
            // as it now stands.
            member.update();
            memberId = member.getId();
        }
        // If the event is not in the database, nothing is written, neither the role nor the guest
        // row. The member update above has still run.
        Event event =  Injector.getInstance().getDatabase().lookUp(Event.class, eventId);
        if (event != null) {
            // Role is derived from the event on every save rather than trusted from the network
            // value.
            role = EntityUtils.getRole(event, this);
            Injector.getInstance().getDatabase().save(this);
        }
    }

    @Override
    public void delete() {
        Injector.getInstance().getDatabase().delete(this);
    }

    @Override
    public String getName() {
        // These four getters read from member and throw NullPointerException while member is null.
        return member.getName();
    }

    @Override
    public String getDisplayPhone() {
        return member.getDisplayPhone();
    }

    @Override
    public String getPictureUrl() {
        return member.getPictureUrl();
    }

    @Override
    public Bitmap getPictureBitmap() {
        return member.getThumbnail();
    }

    /**
     * Possible values for {@link #status}
     */
    @StringDef({UNKNOWN, INVITED, RESPONDED, ACCEPTED, PENDING, REJECTED, LEFT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATUS {}

    @Ignore
    public static final transient String UNKNOWN = "unknown";
    @Ignore
    public static final transient String INVITED = "invited";
    @Ignore
    public static final transient String RESPONDED = "responded";
    @Ignore
    public static final transient String ACCEPTED = "accepted";
    @Ignore
    public static final transient String REJECTED = "rejected";
    @Ignore
    public static final transient String LEFT = "left";
    @Ignore
    public static final transient String PENDING = "pending";

    /**
     * Possible values for {@link #role}
     */
    @StringDef({HOST, ORGANIZER, GUEST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ROLE {}

    @Ignore
    public static final transient String HOST = "host";
    @Ignore
    public static final transient String ORGANIZER = "organizor";
    @Ignore
    public static final transient String GUEST = "guest";

    @Override
    public String toTag() {
        return DatabaseEntity.super.toTag();
    }

    /**
     * Returns the same tag as toTag, which this class takes from the DatabaseEntity default.
     */
    @Override
    public String tag() {
        return toTag();
    }
}
