/*
 * Groups event guests under a name and status so an expandable list can show them as one
 * collapsible parent whose children are the guests. Every child access and change is passed to the
 * guests list, and the expansion state comes from ExpandableItemParentImpl.
 */
package com.zentazo.android.bo;

import com.zentazo.android.adapter.ExpandableRecyclerAdapter.ExpandableItem;
import com.zentazo.android.data.EventGuest;

import java.util.Collection;
import java.util.List;

/**
 * This is the container for (grouped or organized) guests
 */

public class EventGuestGroup extends ExpandableItemParentImpl {

    private String name;
    private String status;

    /**
     * Stays null until setGuests is called, and every list method below dereferences it, so
     * calling any of them first throws NullPointerException.
     */
    private List<EventGuest> guests;

    @Override
    public List<? extends ExpandableItem> getChildren() {
        // Returns the list itself, not a copy, so changes made through it change this group.
        return guests;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<EventGuest> getGuests() {
        return guests;
    }

    public void setGuests(List<EventGuest> guests) {
        this.guests = guests;
    }

    @Override
    public ExpandableItem get(int position) {
        return guests.get(position);
    }

    @Override
    public ExpandableItem first() {
        return guests.get(0);
    }

    @Override
    public ExpandableItem last() {
        // On an empty list this asks for index -1 and throws IndexOutOfBoundsException, as first
        // does with index 0.
        return guests.get(guests.size() - 1);
    }

    @Override
    public int indexOf(ExpandableItem child) {
        return guests.indexOf(child);
    }

    @Override
    public boolean isEmpty() {
        return guests.isEmpty();
    }

    @Override
    public int size() {
        return guests.size();
    }

    @Override
    public void add(ExpandableItem child) {
        // Only EventGuest children fit; any other ExpandableItem fails the cast with
        // ClassCastException.
        guests.add((EventGuest) child);
    }

    @Override
    public void addAll(List<? extends ExpandableItem> children) {
        guests.addAll((Collection<? extends EventGuest>) children);
    }

    @Override
    public void clear() {
        guests.clear();
    }

    @Override
    public void remove(ExpandableItem child) {
        guests.remove(child);
    }

    @Override
    public void removeAll(List<? extends ExpandableItem> children) {
        guests.removeAll(children);
    }
}
