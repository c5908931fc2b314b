/*
 * Drives the screen for inviting guests to one stored event, switching between a contacts list and
 * a groups list. When the contacts provider reports that a refresh is needed, a chain of callbacks
 * runs in a fixed order. First the contacts-read permission is obtained, then device contacts are
 * loaded and their keys are sent to the server. The returned users are refreshed into the
 * provider, and finally the server's groups replace the stored ones. The chain ends by showing the
 * contacts list and hiding the progress dialog it opened. Without a refresh, the contacts list is
 * shown at once.
 */
package com.zentazo.android.activities;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zentazo.android.R;
import com.zentazo.android.application.ContactsProvider;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.User;
import com.zentazo.android.fragments.InviteContactsToEventFragment;
import com.zentazo.android.fragments.InviteGroupsToEventFragment;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.PermissionUtils;

import java.util.List;

import retrofit2.Response;

public class InviteGuestsToEventActivity extends BaseCompatFragmentActivity implements ContactsProvider.Callback
{
    private static final int PERMISSION_READ_CONTACTS = 201;


    @BindView(R.id.contacts_icon)
    ImageButton contactsIcon;
    @BindView(R.id.groups_icon)
    ImageButton groupsIcon;


    private Event mEvent;
    private ContactsProvider mContactsProvider;

    private InviteContactsToEventFragment inviteContactsToEventFragment;
    private InviteGroupsToEventFragment inviteGroupsToEventFragment;

    public InviteGuestsToEventActivity()
    {
        super();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        bind(R.layout.activity_invite_guests_to_event);

        Bundle bundle = getIntent().getExtras();
        // Zero doubles as "missing": an absent extra, a null bundle or an explicit 0 all reach the
        // throw below, so callers must pass a non-zero EVENT_ID.
        long eventId = 0;
        if (bundle != null)
        {
            eventId = bundle.getLong("EVENT_ID", 0);
        }
        if (eventId == 0)
        {
            throw new RuntimeException("Event id must be set");
        }
        // The event is loaded once here and handed to each list fragment when that fragment is
        // first created.
        mEvent = Injector.getInstance().getDatabase().load(Event.class, eventId);

        setDisplayHomeAsUpEnabled(true);
        setDisplayShowTitleEnabled(false);

        mContactsProvider = new ContactsProvider(getContext());
        mContactsProvider.setCallback(this);
        // Either branch ends on the contacts list: directly, or at the end of the sync chain in
        // the groups callback.
        if (mContactsProvider.isRefreshRequired())
        {
            onSyncContacts();
        }
        else
        {
            onContactsIconClick();
        }
    }

    public void onSyncContacts()
    {
        if (PermissionUtils.checkPermission(this, new String[]{Manifest.permission.READ_CONTACTS}))
        {
            // The dialog is stored on the shared handler so that the groups callback, the last
            // step of the chain, can find and hide it.
            mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));
            ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
                    getString(R.string.progress_dialog_contacts));
            ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());
            mContactsProvider.loadContactsAsynchronous();
        }
        else
        {
            // The result arrives in onRequestPermissionsResult under PERMISSION_READ_CONTACTS
            // (201), which re-enters this method once access is granted.
            PermissionUtils.requestPermission(this, PERMISSION_READ_CONTACTS,
                    Manifest.permission.READ_CONTACTS);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION_READ_CONTACTS:
                // Only a grant restarts the sync, which now passes the permission check; a denial
                // ends here with no list fragment shown.
                if (PermissionUtils.checkPermissionGranted(this, requestCode, permissions, grantResults))
                {
                    onSyncContacts();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Second step of the sync chain: the provider hands back the contact keys, and the server
     * reply goes to onZentazoContactsCallback.
     */
    @Override
    public void onContactsLoaded(List<String> contactNumberMapKeys)
    {
        // request to server
        ServerCom.getInstance().contactsOnZentazo(contactNumberMapKeys, onZentazoContactsCallback);
    }

    /**
     * Fourth step, reached after refreshContactsAsynchronous: the passed list and the provider's
     * own data are cleared before the groups are requested.
     */
    @Override
    public void onContactsRefreshed(List<Contact> OnAppContacts)
    {
        // cleanup
        OnAppContacts.clear();
        mContactsProvider.clear();

        ServerCom.getInstance().getGroups(onZentazoGroupsCallback);
    }



    @OnClick(R.id.contacts_icon)
    public void onContactsIconClick()
    {
        // Only the button for the list not currently shown stays visible, so each button acts as a
        // switch to the other list.
        groupsIcon.setVisibility(View.VISIBLE);
        contactsIcon.setVisibility(View.GONE);
        // Each fragment is created on first use and the same instance is reused on every later
        // switch.
        if (inviteContactsToEventFragment == null) {
            inviteContactsToEventFragment = InviteContactsToEventFragment.newInstance(mEvent);
        }
        replaceFragment(inviteContactsToEventFragment, R.id.container);
    }

    @OnClick(R.id.groups_icon)
    public void onGroupsIconClick()
    {
        contactsIcon.setVisibility(View.VISIBLE);
        groupsIcon.setVisibility(View.GONE);
        if (inviteGroupsToEventFragment == null) {
            inviteGroupsToEventFragment = InviteGroupsToEventFragment.newInstance(mEvent);
        }
        replaceFragment(inviteGroupsToEventFragment, R.id.container);
    }



    /**
     * Third step of the chain: reads the matching users from the "data" field and passes them back
     * to the provider to refresh its contacts.
     */
    private RetrofitCallback<RetrofitJSONResponse> onZentazoContactsCallback =
            new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler)
    {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception
        {
            List<User> contacts = response.body().get("data", new TypeToken<List<User>>() {}.getType());
            mContactsProvider.refreshContactsAsynchronous(contacts);
        }
    };

    private RetrofitCallback<RetrofitJSONResponse> onZentazoGroupsCallback =
            new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler)
    {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception
        {
            List<ContactGroup> groups = response.body().get("data", new TypeToken<List<ContactGroup>>() {}.getType());
            // If the reply carries no group list, the groups already stored are left in place.
            if (groups != null) {

                // delete old data from database
                Injector.getInstance().getDatabase().clearGroups();

                // save in database
                Injector.getInstance().getDatabase().save(groups);

                // clean up
                groups.clear();
            }

            // Runs whether or not groups arrived, so the provider is always told the cycle
            // finished once this callback succeeds.
            mContactsProvider.onRefreshCompleted();

            // Shows the contacts list, the same screen the no-refresh path in onCreate opens.
            onContactsIconClick();

            // clean up
            ProgressDialogHelper.hide(InviteGuestsToEventActivity.this.mRetrofitCallbackHandler.getProgressDialog());
        }
    };
}
