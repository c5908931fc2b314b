/*
 * Gives access to one event's id and data plus its guests, organizers and tasks. Each is available
 * both as a list and as a keyed lookup: string keys for guests and tasks, long keys for
 * organizers.
 */
package com.zentazo.android.interfaces;

import android.support.v4.util.LongSparseArray;

import com.zentazo.android.bo.EventGuestGroup;
import com.zentazo.android.bo.EventOrganizerGroup;
import com.zentazo.android.bo.EventTaskGroup;
import com.zentazo.android.data.Event;

import java.util.List;
import java.util.Map;

public interface EventInteractionCallback {
    Long getEventId();

    Event getEvent();

    List<EventGuestGroup> getGuests();

    Map<String, EventGuestGroup> getGuestsMap();

    List<EventOrganizerGroup> getOrganizers();

    LongSparseArray<EventOrganizerGroup> getOrganizersMap();

    List<EventTaskGroup> getTasks();

    Map<String, EventTaskGroup> getTasksMap();
}
