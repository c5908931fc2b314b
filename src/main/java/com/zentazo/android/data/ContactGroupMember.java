/*
 * Records that one contact belongs to one contact group, stored in the ContactGroupMember table
 * with the group and contact ids. The group's save sets groupId and calls update. Update either
 * writes this row or adopts the id of an existing row for the same group and contact. Join reloads
 * the contact from contactId, and the group reads the user to find a matching contact.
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
import com.zentazo.android.adapter.ExpandableRecyclerAdapter.ExpandableItem;
import com.zentazo.android.application.Injector;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.database.Table;
import com.zentazo.android.utils.TimeUtils;

@Table("ContactGroupMember")
@Entity(tableName = "ContactGroupMember")
public class ContactGroupMember implements DatabaseEntity, ExpandableItem {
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
    @SerializedName("group_id")
    private Long groupId;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("contact_id")
    private Long contactId;

    /**
     * Not stored; only contactId is, and join restores this field from it.
     */
    @Expose
    @SerializedName("contact")
    @Ignore
    private Contact contact;

    /**
     * Filled only by JSON parsing, as no setter exists; may be null.
     */
    @Expose
    @SerializedName("user")
    @Ignore
    private User user;

    @Override
    public void join() {
        // Replaces any contact set earlier with the stored one for contactId.
        contact = Injector.getInstance().getDatabase().load(Contact.class, contactId);
    }

    @Override
    public void update() {
        // contactId is taken from contact only when unset, so a contact swapped in later does not
        // change an existing contactId.
        if (contactId == null) {
            if (contact != null) {
                contactId = contact.getId();
            }
        }

        // Without a contact id nothing is written, and id keeps its old value, which may be null.
        if (contactId != null) {
            // When TimeUtils reports the threshold reached for lastSyncAt, the row is written as
            // it is, with no lookup.
            if (TimeUtils.isMinSyncThresholdReached(lastSyncAt)) {
                save();
            } else {
                // reuse the id of an already stored membership, if any
                ContactGroupMember member = Injector.getInstance().getDatabase().lookUpGroupMember(groupId, contactId);
                if (member == null) {
                    save();
                } else {
                    // Only the id is adopted; the stored row is not rewritten with this object's
                    // fields.
                    id = member.getId();
                }
            }
        }
    }

    @Override
    public void save() {
        // Writes the object as it is; unlike Contact.save, it does not fill an id itself or check
        // contactId.
        Injector.getInstance().getDatabase().save(this);
    }

    @Override
    public void delete() {
        Injector.getInstance().getDatabase().delete(this);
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

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    @Nullable
    public User getUser() {
        return user;
    }
}
