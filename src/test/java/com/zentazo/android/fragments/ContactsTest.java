package com.zentazo.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.zentazo.android.AppTest;
import com.zentazo.android.PhoneContacts;
import com.zentazo.android.R;
import com.zentazo.android.activities.EditContactsInGroupActivity;
import com.zentazo.android.activities.HomeActivity;
import com.zentazo.android.adapter.MyGroupsRecyclerAdapter;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.ContactsProvider;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.dialogs.AlertFragmentDialog;
import com.zentazo.android.dialogs.RenameGroupDialog;
import com.zentazo.standin.StandInServer;

import java.util.List;

import org.junit.Test;

/**
 * The contact and group jobs, from Home's drawer, as a user does them.
 */
public class ContactsTest extends AppTest {

    /**
     * Shared between a test and the helpers it calls; every test that opens My contacts overwrites
     * them.
     */
    static HomeActivity home;
    static StandInServer.User me;
    public static StandInServer.User bo;

    /** Home of a user whose address book holds two app users and one other person. */
    public static HomeActivity myContacts(String phone) throws Exception {
        return myContactsOf(server.addUser("+44770090" + phone, "Ann", "ann@example.com"), phone);
    }

    static HomeActivity myContactsOf(StandInServer.User user, String phone) throws Exception {
        me = user;
        // Two more app users are added with the same suffix; the address book lists both of them
        // plus one number that belongs to no user, which gives 2 app contacts and 1 phone-only
        // contact.
        bo = server.addUser("+44770091" + phone, "Bo Berg", "bo@example.com");
        server.addUser("+44770092" + phone, "Cy Cole", "cy@example.com");
        // One number is written with spaces and one without, and both are expected to be matched
        // as app contacts.
        PhoneContacts.install("Bo Berg", "+44 7700 91" + phone, "Cy Cole", "+44770092" + phone, "Dee Dunn", "+447700930000");
        home = (HomeActivity) startSignedIn(me);
        tap(home.findViewById(R.id.navigation_icon));
        tapText(home.findViewById(R.id.right_drawer_container), home.getString(R.string.menu_my_contacts));
        waitFor("My contacts", () -> home.findViewById(R.id.tab_layout) != null);
        // The contacts permission is granted after My contacts opens; without it no lists are
        // built, as the permission test shows.
        allow(home);
        // The sync counts as done once the database holds both app contacts and the one phone
        // contact, and the refresh spinner has stopped.
        waitFor("the contacts on the app", () -> Injector.getInstance().getDatabase().lookUpContactsOrdered(Contact.TYPE_APP).size() == 2
                && Injector.getInstance().getDatabase().lookUpContactsOrdered(Contact.TYPE_PHONE).size() == 1);
        SwipeRefreshLayout refreshing = fragment(home, OnAppContactsFragment.class).getView().findViewById(R.id.swipe_refresh);
        waitFor("the sync to end", () -> !refreshing.isRefreshing());
        return home;
    }

    /** Pulls the contacts list down, which syncs contacts and groups again. */
    static void sync(long groupId, int members) throws Exception {
        OnAppContactsFragment contacts = fragment(home, OnAppContactsFragment.class);
        ((SwipeRefreshLayout) contacts.getView().findViewById(R.id.swipe_refresh)).setRefreshing(true);
        contacts.onRefresh();
        // Waits until the group holds the expected number of members, not just until the refresh
        // ends.
        waitFor("the group's members", () -> Injector.getInstance().getDatabase().getGroupMembers(groupId).size() == members);
    }

    @Test
    public void syncFindsWhichContactsUseTheApp() throws Exception {
        myContacts("1001");
        List<Contact> onApp = Injector.getInstance().getDatabase().getContactsOrdered(Contact.TYPE_APP);
        // The app contacts come back ordered, with the second user's contact first and linked to
        // that user's server id.
        assertEquals("Bo Berg", onApp.get(0).getName());
        assertEquals(Long.valueOf(bo.id), onApp.get(0).getUserId());
        assertEquals(1, Injector.getInstance().getDatabase().lookUpContactsOrdered(Contact.TYPE_PHONE).size());
        waitFor("the contacts on screen", () -> screen(home).contains("Bo Berg"));
    }

    @Test
    public void addressBookPhotosAreKeptWithTheContacts() throws Exception {
        // The static photo path is reset in finally, so later tests get address books without a
        // photo even if this one fails.
        PhoneContacts.photo = pictureFile().toString();
        try {
            myContacts("1007");
        } finally {
            PhoneContacts.photo = null;
        }
        Contact bo = Injector.getInstance().getDatabase().lookUpContactsOrdered(Contact.TYPE_APP).get(0);
        assertNotNull(bo.getLocalPicture());
        assertNotNull(bo.getLocalThumbnail());
    }

    @Test
    public void anAddressBookNumberKeepsTheZeroItsCountryKeeps() {
        // COUNTRY_ISO is static and shared, so it is restored in finally.
        String country = Container.COUNTRY_ISO;
        Container.COUNTRY_ISO = "IT";
        try {
            // For Italy the leading zero of the national number stays after the country code: 06
            // 1234 5678 becomes +390612345678.
            assertEquals("+390612345678", ContactsProvider.toE164("06 1234 5678"));
        } finally {
            Container.COUNTRY_ISO = country;
        }
    }

    @Test
    public void withoutTheContactsPermissionTheGroupsIconStillWorks() throws Exception {
        home = (HomeActivity) startSignedIn(server.addUser("+447700901008", "Ann", "ann@example.com"));
        tap(home.findViewById(R.id.navigation_icon));
        tapText(home.findViewById(R.id.right_drawer_container), home.getString(R.string.menu_my_contacts));
        waitFor("My contacts", () -> home.findViewById(R.id.tab_layout) != null);
        dismiss(home);
        // After the permission request is dismissed, the pager has no adapter, but the groups icon
        // below still shows the groups screen.
        assertNull("no lists without the permission", ((ViewPager) home.findViewById(R.id.pager_container)).getAdapter());
        tap(home.findViewById(R.id.groups_icon));
        assertTrue(screen(home).contains(home.getString(R.string.my_groups)));
    }

    @Test
    public void browseAndSearchMyContacts() throws Exception {
        myContacts("1002");
        OnAppContactsFragment onApp = fragment(home, OnAppContactsFragment.class);
        type(onApp.getView().findViewById(R.id.search_text), "cy");
        // Typing cy narrows the app contacts to the one match; the phone-only tab still lists its
        // single contact.
        waitFor("the search result", () -> screen(home).contains("Cy Cole") && !screen(home).contains("Bo Berg"));
        OnPhoneContactsFragment onPhone = fragment(home, OnPhoneContactsFragment.class);
        RecyclerView phoneList = onPhone.getView().findViewById(R.id.contacts_list);
        waitFor("the phone contacts", () -> phoneList.getAdapter().getItemCount() == 1);
    }

    @Test
    public void inviteAFriendToInstallTheApp() throws Exception {
        myContacts("1003");
        OnPhoneContactsFragment onPhone = fragment(home, OnPhoneContactsFragment.class);
        tap(onPhone.getView().findViewById(R.id.invite));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The started activity is a chooser, and the send intent carrying the invite text travels
        // inside it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.app_invite_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Shows the groups and creates one named so. */
    static OnAppGroupsFragment createGroup(String name) throws Exception {
        tap(home.findViewById(R.id.groups_icon));
        OnAppGroupsFragment groups = fragment(home, OnAppGroupsFragment.class);
        type(groups.getView().findViewById(R.id.new_group), name);
        tap(groups.getView().findViewById(R.id.add));
        // Waits for exactly one stored group, so it expects no group to exist before it is called.
        waitFor("the new group", () -> Injector.getInstance().getDatabase().getAll(ContactGroup.class).size() == 1);
        return groups;
    }

    /**
     * Returns the first server group owned by the current me, or null when there is none, which
     * the delete test waits for.
     */
    static StandInServer.Group onServer() {
        for (StandInServer.Group group : server.groups.values()) {
            if (group.ownerId == me.id) {
                return group;
            }
        }
        return null;
    }

    /** Opens the options of the first group. */
    static void groupOptions(OnAppGroupsFragment groups, String entry) throws Exception {
        // Taps the text Family whatever the group is called, then opens the more menu of row 0.
        tapText(groups.getView(), "Family");
        RecyclerView list = groups.getView().findViewById(R.id.groups_list);
        // The row's holder is awaited because RecyclerView may not have bound it yet.
        waitFor("the group row", () -> list.findViewHolderForAdapterPosition(0) != null);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more));
        popupItem(entry);
    }

    @Test
    public void createRenameAndDeleteAGroup() throws Exception {
        myContacts("1004");
        OnAppGroupsFragment groups = createGroup("Family");
        assertEquals("Family", onServer().title);

        groupOptions(groups, home.getString(R.string.menu_rename_group));
        RenameGroupDialog rename = (RenameGroupDialog) dialog(home, RenameGroupDialog.class);
        type(rename.getDialog().findViewById(R.id.name), "Family and friends");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        // The rename reaches the server and then the local copy, and each is awaited separately.
        waitFor("the new name on the server", () -> "Family and friends".equals(onServer().title));
        waitFor("the new name here", () -> "Family and friends".equals(
                Injector.getInstance().getDatabase().getAll(ContactGroup.class).get(0).getName()));

        RecyclerView list = groups.getView().findViewById(R.id.groups_list);
        // Taking the group out of the server map makes the next rename fail with Not Found; the
        // group is put back before the delete.
        StandInServer.Group family = server.groups.remove(onServer().id);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more));
        popupItem(home.getString(R.string.menu_rename_group));
        rename = (RenameGroupDialog) dialog(home, RenameGroupDialog.class);
        type(rename.getDialog().findViewById(R.id.name), "Cousins");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        waitFor("the refusal", () -> "Not Found".equals(toast()));
        // A refused rename leaves the adapter's group with its previous name.
        assertEquals("a refused name is not kept", "Family and friends",
                ((MyGroupsRecyclerAdapter) list.getAdapter()).getParents().get(0).getName());
        server.groups.put(family.id, family);

        tap(((RecyclerView) groups.getView().findViewById(R.id.groups_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more));
        // Deleting goes through the same row menu and a confirmation dialog, and is checked on the
        // server and locally.
        popupItem(home.getString(R.string.menu_delete_group));
        press(dialog(home, AlertFragmentDialog.class), DialogInterface.BUTTON_POSITIVE);
        waitFor("the group gone", () -> onServer() == null);
        waitFor("the group gone here", () -> Injector.getInstance().getDatabase().getAll(ContactGroup.class).isEmpty());
    }

    @Test
    public void addContactsToAGroupAndRemoveOne() throws Exception {
        myContacts("1005");
        OnAppGroupsFragment groups = createGroup("Family");
        groupOptions(groups, home.getString(R.string.menu_edit_group));
        EditContactsInGroupActivity edit = (EditContactsInGroupActivity) next(home);
        // Both contacts are picked in the list and added in one step, then checked on the server
        // and in the local members table.
        tapText(edit.findViewById(R.id.contacts_list), "Bo Berg");
        tapText(edit.findViewById(R.id.contacts_list), "Cy Cole");
        tap(edit.findViewById(R.id.add));
        waitFor("two members on the server", () -> onServer().members.size() == 2);
        waitFor("two members here", () -> Injector.getInstance().getDatabase()
                .getGroupMembers(onServer().id).size() == 2);

        RecyclerView list = edit.findViewById(R.id.contacts_list);
        waitFor("the member rows", () -> list.findViewHolderForAdapterPosition(1) != null);
        // Row 1 of the edit list is taken as a member row with a remove button; after confirming,
        // one member remains on the server.
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove));
        press(dialog(edit, AlertFragmentDialog.class), DialogInterface.BUTTON_POSITIVE);
        waitFor("one member on the server", () -> onServer().members.size() == 1);
    }

    @Test
    public void turningThePhoneClosesTheRenameDialog() throws Exception {
        myContacts("1009");
        groupOptions(createGroup("Family"), home.getString(R.string.menu_rename_group));
        dialog(home, RenameGroupDialog.class);
        // After the activity is recreated, the rename dialog is not restored in the new activity's
        // fragment manager.
        HomeActivity turned = (HomeActivity) recreate(home);
        assertNull(find(turned.getSupportFragmentManager(), RenameGroupDialog.class));
    }

    @Test
    public void aBlankGroupNameKeepsAddDisabled() throws Exception {
        myContacts("1006");
        tap(home.findViewById(R.id.groups_icon));
        OnAppGroupsFragment groups = fragment(home, OnAppGroupsFragment.class);
        // A name of only spaces counts as blank, so the add button stays disabled.
        type(groups.getView().findViewById(R.id.new_group), "   ");
        assertFalse(groups.getView().findViewById(R.id.add).isEnabled());
    }
}
