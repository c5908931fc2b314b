/*
 * Stores a named group of contacts in the ContactGroup table, while its members live as separate
 * ContactGroupMember rows tied by group id. Join loads the members for the current id. Save
 * reconciles them: each in-memory member gets the group id and is updated, every stored member not
 * matched by one of them is deleted, and then the group row is written. The same members list
 * serves as the children when the group is shown as an expandable parent.
 */
package com.zentazo.android.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zentazo.android.adapter.ExpandableRecyclerAdapter.ExpandableItem;
import com.zentazo.android.adapter.ExpandableRecyclerAdapter.ExpandableItemParent;
import com.zentazo.android.application.Injector;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.database.Table;
import com.zentazo.android.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Table("ContactGroup")
@Entity(tableName = "ContactGroup")
public class ContactGroup implements DatabaseEntity, ExpandableItemParent {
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

    /**
     * Sent and received as title in JSON, while the field and accessors use name.
     */
    @Expose
    @SerializedName("title")
    private String name;

    /**
     * Not a table column; members are stored in their own rows and come back only through join or
     * setMembers.
     */
    @Expose
    @SerializedName("members")
    @Ignore
    private List<ContactGroupMember> members;

    /**
     * These three list display flags are kept out of the table and default to true.
     */
    @Ignore
    private boolean showCount = true;

    @Ignore
    private boolean showInvite = true;

    @Ignore
    private boolean showOptions = true;

    /**
     * Starts expanded and expandable, so a new group shows its members open.
     */
    @Ignore
    private boolean isExpanded = true;

    @Ignore
    private boolean isExpandable = true;

    @Override
    public void join() {
        // Uses the current id, so the id must be set first; the result replaces any unsaved
        // members in the list.
        members = Injector.getInstance().getDatabase().getGroupMembers(id);
    }

    @Override
    public void update() {
        // Always throws, so callers must use save; this differs from the members, whose update is
        // what save calls.
        throw new RuntimeException("Update method not available for this entity");
    }

    @Override
    public void save() {
        // With no members loaded the list becomes empty, so every stored member found below is
        // deleted: saving a group that was never joined drops all its member rows.
        if (members == null) {
            members = new ArrayList<>();
        }
        // Holds the stored members keyed by id; an entry is removed when an in-memory member ends
        // up with that id, so what remains is stale. Example: stored ids 5 and 7, with members
        // holding 5 and one new member, leave 7, which is then deleted.
        LongSparseArray<ContactGroupMember> membersMap = CollectionUtils.getIdsAsMap(Injector.getInstance().getDatabase().lookUpGroupMembers(id));

        for (ContactGroupMember member : members) {
            // Set before update, which looks up an existing membership by this group id. This
            // method never assigns the group's own id, so it must be set beforehand.
            member.setGroupId(id);

            if (member.getContact() == null && member.getUser() != null) {
                // A member without a contact is matched to a stored contact through its user's
                // phone number. join restores no user, so a joined member without one is left be.
                member.setContact(Injector.getInstance().getDatabase().getContactByPhoneNumber(member.getUser().getPhone()));
            }
            member.update();

            // Removed only after update, because update may switch the id to that of an already
            // stored membership; removing earlier would delete that row. A member that update
            // could not store has no id.
            if (member.getId() != null) {
                membersMap.remove(member.getId());
            }
        }

        // stored members that are no longer part of the group are deleted
        for (int i = 0; i < membersMap.size(); i++) {
            membersMap.get(membersMap.keyAt(i)).delete();
        }

        membersMap.clear();

        // The group row is written last, after its members have been stored and pruned.
        Injector.getInstance().getDatabase().save(this);
    }

    @Override
    public void delete() {
        isDeleted = true;
        // Both the loaded list and the rows stored under this id are deleted, so members never
        // loaded by join are removed too.
        Injector.getInstance().getDatabase().delete(members);
        Injector.getInstance().getDatabase().delete(Injector.getInstance().getDatabase().lookUpGroupMembers(id));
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String title) {
        this.name = title;
    }

    public List<ContactGroupMember> getMembers() {
        return members;
    }

    public void setMembers(List<ContactGroupMember> members) {
        this.members = members;
    }

    public boolean isShowCount() {
        return showCount;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    public boolean isShowInvite() {
        return showInvite;
    }

    public void setShowInvite(boolean showInvite) {
        this.showInvite = showInvite;
    }

    public boolean isShowOptions() {
        return showOptions;
    }

    public void setShowOptions(boolean showOptions) {
        this.showOptions = showOptions;
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public boolean isExpandable() {
        return isExpandable;
    }

    @Override
    public void setExpandable(boolean expandable) {
        isExpandable = expandable;
    }

    @Override
    public List<ContactGroupMember> getChildren() {
        // The live members list, not a copy. It is null until join, setMembers or save has run,
        // and the child methods below need it non-null.
        return members;
    }

    @Override
    public ExpandableItem get(int position) {
        return members.get(position);
    }

    @Override
    public ExpandableItem first() {
        return members.get(0);
    }

    @Override
    public ExpandableItem last() {
        // An empty list makes this index -1 and throws, as first does with index 0.
        return members.get(members.size() - 1);
    }

    @Override
    public int indexOf(ExpandableItem child) {
        return members.indexOf(child);
    }

    @Override
    public boolean isEmpty() {
        return members.isEmpty();
    }

    @Override
    public int size() {
        return members.size();
    }

    @Override
    public void add(ExpandableItem child) {
        members.add((ContactGroupMember) child);
    }

    @Override
    public void addAll(List<? extends ExpandableItem> children) {
        members.addAll((Collection<? extends ContactGroupMember>) children);
    }

    @Override
    public void clear() {
        members.clear();
    }

    @Override
    public void remove(ExpandableItem child) {
        members.remove(child);
    }

    @Override
    public void removeAll(List<? extends ExpandableItem> children) {
        members.removeAll(children);
    }
}
