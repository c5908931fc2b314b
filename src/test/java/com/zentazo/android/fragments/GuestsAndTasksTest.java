/*
 * Drives an event's details screen through its guests, organizers and tasks tabs as the host, and
 * checks each change both in the server's records and in the app's database. The helpers near the
 * top open the details and wait for them to load. They find a list row by searching its laid-out
 * children's view trees for exact text, and look up server guests and tasks by member id or text.
 * Each test seeds the server with users, an event, guests and tasks, then opens the details. It
 * taps a row's more button, picks a popup item and waits until the server and the local copy
 * agree. Task tests call hostedWithOrganizer before tasksOf, because it seeds the event and signs
 * the host in.
 */
package com.zentazo.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.android.AppTest;
import com.zentazo.android.R;
import com.zentazo.android.activities.AssignEventTaskToOrganizerActivity;
import com.zentazo.android.activities.EventDetailsActivity;
import com.zentazo.android.activities.InviteGuestsToEventActivity;
import com.zentazo.android.application.Injector;
import com.zentazo.android.bo.EventOrganizerGroup;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.EventTask;
import com.zentazo.android.dialogs.AlertFragmentDialog;
import com.zentazo.android.dialogs.EditTaskDialog;
import com.zentazo.standin.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The guest, organizer and task jobs of an event, as its host does them.
 */
public class GuestsAndTasksTest extends AppTest {

    /** The event's details, opened as its card opens them. */
    static EventDetailsActivity details(StandInServer.Event event) throws Exception {
        // The sync extra lets the screen fetch the event rather than rely only on the database, so
        // the seeded server state is what it shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class)
                .putExtra(EventDetailsActivity.EXTRA_EVENT_ID, event.id)
                .putExtra(EventDetailsActivity.EXTRA_SYNC_IF_POSSIBLE, true);
        EventDetailsActivity details = (EventDetailsActivity) start(intent);
        // Returns only once the event is loaded and the guests tab is on screen, so callers can
        // tap tabs and find fragments straight away.
        waitFor("the event", () -> details.getEvent() != null && details.findViewById(R.id.event_guests).isShown());
        return details;
    }

    /** The row of a list that shows the text, once it is laid out. */
    static View row(View list, String text) throws Exception {
        // A one-element array lets the lambda hand back the row it found, since a local captured
        // by a lambda must be effectively final.
        View[] found = new View[1];
        // Polls until a laid-out child matches, so rows are found only after the first layout
        // pass.
        waitFor("the row of " + text, () -> (found[0] = rowOf((RecyclerView) list, text)) != null);
        return found[0];
    }

    /**
     * Only attached children are searched, so a row scrolled out of view returns null just like a
     * missing one.
     */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree, with exact text only: a row showing "Bo Berg" does not
     * match "Bo". contentEquals compares content, so styled text still matches a plain String.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first server guest with the user's member id, or null once the guest is removed,
     * which the removal waits rely on.
     */
    static StandInServer.Guest guestOf(StandInServer.Event event, StandInServer.User user) {
        for (StandInServer.Guest guest : event.guests) {
            if (guest.memberId == user.id) {
                return guest;
            }
        }
        return null;
    }

    /** Whether the app's own copy of the user's guest entry shows the organizer role or not. */
    static boolean isOrganizerHere(StandInServer.Event event, StandInServer.User user, boolean organizer) {
        // Reads the app's local guest rows, not the server's.
        for (EventGuest guest : Injector.getInstance().getDatabase().getEventGuests(event.id)) {
            if (guest.getMemberId() == user.id) {
                // A null role counts as not an organizer, so a null flag passes a check for false.
                // A user with no local row fails both checks.
                return organizer == Boolean.TRUE.equals(guest.isOrganizer());
            }
        }
        return false;
    }

    /**
     * Exact text match against the server's tasks. The null on no match lets the waits poll until
     * an add or edit reaches the server.
     */
    static StandInServer.Task task(StandInServer.Event event, String text) {
        for (StandInServer.Task task : event.tasks) {
            if (text.equals(task.text)) {
                return task;
            }
        }
        return null;
    }

    @Test
    public void inviteContactsToAnEvent() throws Exception {
        // Sets up the host's contacts, among them the Bo Berg shown in the contacts list below.
        ContactsTest.myContacts("2001");
        StandInServer.Event event = serverEvent("BBQ", ContactsTest.me);
        EventDetailsActivity details = details(event);
        tap(details.findViewById(R.id.event_guests));
        EventGuestsFragment guests = fragment(details, EventGuestsFragment.class);
        tap(guests.getView().findViewById(R.id.add));
        // The invite screen is used as rebuilt by recreate, so its fragment is looked up on the
        // new instance.
        InviteGuestsToEventActivity invite = (InviteGuestsToEventActivity) recreate(next(details));
        InviteContactsToEventFragment contacts = fragment(invite, InviteContactsToEventFragment.class);
        tap(row(contacts.getView().findViewById(R.id.contacts_list), "Bo Berg").findViewById(R.id.checkbox));
        tap(contacts.getView().findViewById(R.id.invite));
        // Finishing the screen marks the send as done, so the server's guest status can be read
        // right after.
        waitFor("the invitation to be sent", invite::isFinishing);
        assertEquals("invited", guestOf(event, ContactsTest.bo).status);
        // The local list holds the host's entry plus Bo's once the invitation is stored.
        waitFor("Bo among the guests here", () -> Injector.getInstance().getDatabase().getEventGuests(event.id).size() == 2);
    }

    @Test
    public void inviteAWholeGroup() throws Exception {
        StandInServer.Group family = new StandInServer.Group();
        family.id = 77;
        family.title = "Family";
        // the group is the host's, with both app users of the address book in it
        StandInServer.User me = server.addUser("+447700902002", "Ann", "ann@example.com");
        // The host owns the group, which makes it one of the host's groups to invite.
        family.ownerId = me.id;
        server.groups.put(family.id, family);
        ContactsTest.myContactsOf(me, "2002");
        // The group's members are keyed by user id.
        family.members.put(ContactsTest.bo.id, 771L);
        family.members.put(server.userByPhone("+447700922002").id, 772L);
        ContactsTest.sync(family.id, 2);
        StandInServer.Event event = serverEvent("BBQ", me);
        EventDetailsActivity details = details(event);
        tap(details.findViewById(R.id.event_guests));
        tap(fragment(details, EventGuestsFragment.class).getView().findViewById(R.id.add));
        InviteGuestsToEventActivity turned = (InviteGuestsToEventActivity) next(details);
        // The groups icon is tapped before recreate and again on the rebuilt screen before its
        // fragment is looked up.
        tap(turned.findViewById(R.id.groups_icon));
        InviteGuestsToEventActivity invite = (InviteGuestsToEventActivity) recreate(turned);
        tap(invite.findViewById(R.id.groups_icon));
        InviteGroupsToEventFragment groups = fragment(invite, InviteGroupsToEventFragment.class);
        RecyclerView list = groups.getView().findViewById(R.id.groups_list);
        // both words match Bo, who is listed once under the group
        type(groups.getView().findViewById(R.id.search_text), "bo berg");
        // Two items: the Family row and Bo listed once under it.
        waitFor("the search result", () -> list.getAdapter().getItemCount() == 2);
        row(list, "Bo Berg");
        tap(row(list, "Family").findViewById(R.id.invite));
        // Three guests: the host plus the two group members.
        waitFor("the group invited", () -> event.guests.size() == 3);
    }

    @Test
    public void organizersAndGuestsAreManagedFromTheGuestList() throws Exception {
        StandInServer.User me = server.addUser("+447700902003", "Ann", "ann@example.com");
        StandInServer.User bo = server.addUser("+447700912003", "Bo", "bo@example.com");
        StandInServer.User cy = server.addUser("+447700922003", "Cy", "cy@example.com");
        // The host is the event's owner and Cy is a guest. Bo is added next as an accepted guest,
        // giving three entries.
        StandInServer.Event event = serverEvent("BBQ", me, cy);
        addGuest(event, bo, "accepted");
        // Signed in as the host before the details open, so the guest menus act with the host's
        // rights.
        startSignedIn(me);
        EventDetailsActivity details = details(event);
        tap(details.findViewById(R.id.event_guests));
        View list = fragment(details, EventGuestsFragment.class).getView().findViewById(R.id.guests_list);

        tap(row(list, "Bo").findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_make_organizer));
        // The server stores the role as 1 or 0. Each change is checked on the server first and
        // then in the local copy.
        waitFor("Bo an organizer", () -> guestOf(event, bo).organizer == 1);
        waitFor("Bo an organizer here", () -> isOrganizerHere(event, bo, true));

        tap(row(list, "Bo").findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_remove_organizer));
        waitFor("Bo a guest again", () -> guestOf(event, bo).organizer == 0);
        waitFor("Bo a guest again here", () -> isOrganizerHere(event, bo, false));

        tap(row(list, "Cy").findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_remove_guest));
        waitFor("Cy removed", () -> guestOf(event, cy) == null);
        // Two local entries remain: the host and Bo.
        waitFor("Cy removed here", () -> Injector.getInstance().getDatabase().getEventGuests(event.id).size() == 2);
    }

    /** The host's own event, with Bo as an accepted organizer, on the Tasks tab. */
    static EventDetailsActivity tasksOf(StandInServer.Event event) throws Exception {
        EventDetailsActivity details = details(event);
        // The tasks tab is tapped only after details has waited for the event to load.
        tap(details.findViewById(R.id.event_tasks));
        return details;
    }

    /**
     * The phone suffix is appended to two fixed prefixes, so each test gets its own pair of users.
     * The caller's array must hold at least two slots: the host goes in slot 0 and Bo in slot 1.
     */
    static StandInServer.Event hostedWithOrganizer(String phone, StandInServer.User[] people) throws Exception {
        StandInServer.User me = server.addUser("+4477009" + phone, "Ann", "ann@example.com");
        StandInServer.User bo = server.addUser("+4477019" + phone, "Bo", "bo@example.com");
        StandInServer.Event event = serverEvent("BBQ", me);
        // addGuest returns the server's guest record, so Bo is made an organizer directly on the
        // server before the app signs in.
        addGuest(event, bo, "accepted").organizer = 1;
        people[0] = me;
        people[1] = bo;
        startSignedIn(me);
        return event;
    }

    @Test
    public void addEditAndDeleteATask() throws Exception {
        StandInServer.Event event = hostedWithOrganizer("02004", new StandInServer.User[2]);
        EventDetailsActivity details = tasksOf(event);
        EventTasksFragment tasks = fragment(details, EventTasksFragment.class);
        View add = tasks.getView().findViewById(R.id.add);
        type(tasks.getView().findViewById(R.id.add_task_text), "   ");
        // Only spaces counts as blank, so the add button is hidden rather than disabled.
        assertTrue("a blank task cannot be sent", add.getVisibility() != View.VISIBLE);

        type(tasks.getView().findViewById(R.id.add_task_text), "Buy charcoal");
        tap(add);
        waitFor("the task on the server", () -> task(event, "Buy charcoal") != null);
        View list = tasks.getView().findViewById(R.id.tasks_list);

        tap(row(list, "Buy charcoal").findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_edit_task));
        EditTaskDialog edit = dialog(details, EditTaskDialog.class);
        type(edit.getDialog().findViewById(R.id.text), "Buy charcoal and matches");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        waitFor("the new text on the server", () -> task(event, "Buy charcoal and matches") != null);

        StandInServer.Task charcoal = task(event, "Buy charcoal and matches");
        // The task is taken off the server so the next edit is refused with "Not Found". It is put
        // back after the check so the delete below can find it.
        event.tasks.remove(charcoal);
        tap(row(list, "Buy charcoal and matches").findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_edit_task));
        edit = dialog(details, EditTaskDialog.class);
        type(edit.getDialog().findViewById(R.id.text), "Buy matches");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        waitFor("the refusal", () -> "Not Found".equals(toast()));
        // After the refusal, the screen's event still holds the old text for its only task.
        assertEquals("a refused text is not kept", "Buy charcoal and matches", details.getEvent().getTasks().get(0).getText());
        event.tasks.add(charcoal);

        tap(row(list, "Buy charcoal and matches").findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_remove_task));
        // Removal waits for a confirmation dialog; the task goes only on its positive button.
        press(dialog(details, AlertFragmentDialog.class), DialogInterface.BUTTON_POSITIVE);
        waitFor("the task gone", event.tasks::isEmpty);
        waitFor("the task gone here", () -> Injector.getInstance().getDatabase().getEventTasks(event.id).isEmpty());
    }

    /**
     * The id is chosen by the caller and not checked for duplicates. Tasks must be added before
     * the details open so the first sync brings them in.
     */
    static StandInServer.Task addTask(StandInServer.Event event, long id, String text) {
        StandInServer.Task task = new StandInServer.Task();
        task.id = id;
        task.text = text;
        event.tasks.add(task);
        return task;
    }

    @Test
    public void assignPickAndCompleteTasks() throws Exception {
        StandInServer.User[] people = new StandInServer.User[2];
        StandInServer.Event event = hostedWithOrganizer("02005", people);
        StandInServer.Task charcoal = addTask(event, 501, "Buy charcoal");
        StandInServer.Task salad = addTask(event, 502, "Make salad");
        EventDetailsActivity details = tasksOf(event);
        View list = fragment(details, EventTasksFragment.class).getView().findViewById(R.id.tasks_list);

        tap(row(list, "Buy charcoal").findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_assign_task));
        AssignEventTaskToOrganizerActivity assign = (AssignEventTaskToOrganizerActivity) next(details);
        // The intent just started is kept as the request, so the picker's result can be delivered
        // back to details.
        Intent request = lastStarted;
        tap(row(assign.findViewById(R.id.organizers_list), "Bo"));
        waitFor("the picker to close", assign::isFinishing);
        // The picker's result is delivered back to details by hand, since Robolectric does not
        // route results between activities itself.
        shadowOf(details).receiveResult(request, shadowOf(assign).getResultCode(), shadowOf(assign).getResultIntent());
        // assigneeId may be null, and Long.valueOf(...).equals is false for null, so the wait
        // keeps polling until Bo is set.
        waitFor("Bo assigned", () -> Long.valueOf(people[1].id).equals(charcoal.assigneeId));
        // Assigning a task also moves its status to in-progress on the server.
        assertEquals("in-progress", charcoal.status);

        tap(row(list, "Make salad").findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_pick_task));
        // Picking a task assigns it to the signed-in user, the host in slot 0.
        waitFor("the salad mine", () -> Long.valueOf(people[0].id).equals(salad.assigneeId));
        waitFor("the salad mine here", () -> Long.valueOf(people[0].id).equals(
                Injector.getInstance().getDatabase().load(EventTask.class, salad.id).getAssigneeId()));

        tap(row(list, "Make salad").findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_complete_task));
        waitFor("the salad done", () -> "done".equals(salad.status));
        waitFor("the salad done here", () -> "done".equals(Injector.getInstance().getDatabase().load(EventTask.class, salad.id).getStatus()));

        tap(details.findViewById(R.id.event_organizers));
        View organizers = fragment(details, EventOrganizersFragment.class).getView().findViewById(R.id.organizers_list);
        // The organizers tab lists tasks under their assignees, so the salad shows there under the
        // host.
        tap(row(organizers, "Make salad").findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_in_complete_task));
        // Marking a done task incomplete sets it back to in-progress rather than to an unassigned
        // state.
        waitFor("the salad reopened", () -> "in-progress".equals(salad.status));
    }

    @Test
    public void anOrganizerWithADoneTaskLeavesTheOrganizersTab() throws Exception {
        StandInServer.User[] people = new StandInServer.User[2];
        StandInServer.Event event = hostedWithOrganizer("02006", people);
        StandInServer.Task charcoal = addTask(event, 511, "Buy charcoal");
        // Bo holds one task in progress and one done before the details open.
        charcoal.assigneeId = people[1].id;
        charcoal.status = "in-progress";
        StandInServer.Task salad = addTask(event, 512, "Make salad");
        salad.assigneeId = people[1].id;
        salad.status = "done";
        EventDetailsActivity details = details(event);
        tap(details.findViewById(R.id.event_guests));
        View list = fragment(details, EventGuestsFragment.class).getView().findViewById(R.id.guests_list);
        // Bo's group is kept before the removal, so the check below can see it is also dropped
        // from the organizers list.
        EventOrganizerGroup bos = details.getOrganizersMap().get(people[1].id);
        tap(row(list, "Bo").findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_remove_organizer));
        waitFor("Bo's group gone from the organizers", () -> details.getOrganizersMap().get(people[1].id) == null);
        assertFalse("nor listed for a refresh", details.getOrganizers().contains(bos));
        boolean moved = false;
        // moved becomes true if any of the host's tasks has the salad's id. The charcoal task's
        // fate is not checked.
        for (EventTask task : details.getOrganizersMap().get(people[0].id).getTasks()) {
            moved |= Long.valueOf(salad.id).equals(task.getId());
        }
        assertTrue("the done task goes to the host", moved);
    }
}
