/*
 * Exercises the app's Room database through Injector: entities are saved through their own save
 * methods and read back through the database's queries, joined with owner, category, guests and
 * task assignees. The first test also covers role filters, replacement of guests on a second save
 * and clearEvents. The second saves a contact group whose members have no stored user or contact.
 */
package com.zentazo.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zentazo.android.AppTest;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.data.ContactGroupMember;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventCategory;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.EventTask;
import com.zentazo.android.data.User;
import com.zentazo.android.network.RetrofitConfigurator;

import java.util.Arrays;

import org.junit.Test;

/**
 * The Room database as the app opens it through Injector.
 */
public class AppDatabaseTest extends AppTest {

    private static User user(long id, String name) {
        User user = new User();
        user.setId(id);
        user.setName(name);
        // The phone number is built from the id, so each fixture user gets a different one.
        user.setPhone("4470000000" + id);
        return user;
    }

    private static EventGuest guest(long id, User member, String status, int organizer) {
        EventGuest guest = new EventGuest();
        guest.setId(id);
        guest.setMember(member);
        guest.setStatus(status);
        // The organizer flag is an int, 1 for an organizer and 0 otherwise, as the fixtures below
        // use it.
        guest.setIsOrganizer(organizer);
        return guest;
    }

    private static Event event(long id, String title, User owner, String myRole, EventGuest... guests) {
        Event event = new Event();
        event.setId(id);
        event.setTitle(title);
        event.setOwner(owner);
        event.setMyRole(myRole);
        // The date and time is offset by the id so that events differ; every event shares category
        // 2, Party.
        event.setDateTime(1800000000L + id);
        EventCategory category = new EventCategory();
        category.setId(2L);
        category.setName("Party");
        event.setCategory(category);
        event.setGuests(Arrays.asList(guests));
        return event;
    }

    @Test
    public void eventSavedWithItsPartsLoadsBackJoined() {
        AppDatabase database = Injector.getInstance().getDatabase();
        User me = user(1, "Me");
        // Container.USER is set to the owner of the first event before anything is saved, and
        // getMeAsGuest below finds this user among that event's guests.
        Container.USER = me;
        me.save();
        User ann = user(2, "Ann");
        User bo = user(3, "Bo");

        EventTask task = new EventTask();
        task.setId(90L);
        task.setText("Buy charcoal");
        task.setStatus("in-progress");
        task.setAssignee(ann);
        // Guests are the owner (accepted), a second user accepted as organizer, and a third who is
        // only invited.
        Event bbq = event(31, "BBQ", me, "host", guest(1, me, "accepted", 0), guest(2, ann, "accepted", 1), guest(3, bo, "invited", 0));
        bbq.setTasks(Arrays.asList(task));
        bbq.save();
        // The second event is owned by another user, and there this user is only invited, so its
        // role is pending.
        event(32, "Quiz", ann, "pending", guest(4, ann, "accepted", 0), guest(5, me, "invited", 0)).save();

        Event loaded = database.load(Event.class, 31L);
        assertEquals("BBQ", loaded.getTitle());
        assertEquals("Party", loaded.getCategory().getName());
        assertEquals("Me", loaded.getOwner().getName());
        assertEquals(3, loaded.getGuests().size());
        assertEquals("Ann", loaded.getTasks().get(0).getAssignee().getName());
        // each guest's role follows the app's rule: owner host, accepted organizer, invited pending
        assertEquals("host", loaded.getMeAsGuest().getRole());
        // The host and the organizer come back in that order, host first.
        assertEquals(Arrays.asList("host", "organizor"), Arrays.asList(
                database.getEventHostAndOrganizers(31L).get(0).getRole(), database.getEventHostAndOrganizers(31L).get(1).getRole()));
        // Row 2 is the invited guest, whose role is pending.
        assertEquals("pending", database.getEventGuests(31L).get(2).getRole());

        // A null role returns every event; a given role returns only the events with that role.
        assertEquals(2, database.getEvents(null).size());
        assertEquals("Quiz", database.getEvents("pending").get(0).getTitle());
        assertEquals(1L, database.getEventsCount("host"));

        // saving the event again replaces its guests: a guest no longer listed is gone
        loaded.setGuests(Arrays.asList(loaded.getGuests().get(0), loaded.getGuests().get(1)));
        // Saving with two of the three guests must leave exactly two guest rows for the event.
        loaded.save();
        assertEquals(2, database.getEventGuests(31L).size());

        // clearEvents also removes the event's tasks, not only the event row.
        database.clearEvents();
        assertNull(database.load(Event.class, 31L));
        assertEquals(0, database.getEventTasks(31L).size());
    }

    @Test
    public void aGroupWhoseMembersAreNoContactsHereIsStillSaved() {
        // a new member, not stored yet, who is not in this address book
        ContactGroup family = RetrofitConfigurator.GSON.fromJson(
                "{\"id\":5,\"title\":\"Family\",\"members\":[{\"user\":{\"id\":7,\"phone\":\"447700999999\"}}]}",
                ContactGroup.class);
        // The member's user has no local row, and saving the group must still succeed.
        family.save();
        // a stored member whose contact is gone: joining brings back no user either
        ContactGroupMember gone = new ContactGroupMember();
        gone.setId(52L);
        gone.setGroupId(5L);
        // Contact 999 is not stored, so join finds no contact for this member.
        gone.setContactId(999L);
        gone.save();
        family.join();
        family.save();
        // The group saved again after a join that found no users must still load, and its name
        // comes from the JSON title.
        assertEquals("Family", Injector.getInstance().getDatabase().load(ContactGroup.class, 5L).getName());
    }
}
