/*
 * Lists the stored contacts as possible guests of one event, lets the user select some, and
 * invites them through the server. onCreateView binds the layout once and fills the list from
 * onLoadContacts, which merges the contacts with the event's current guests and sorts them.
 * Adapter selection callbacks fill mSelection and drive the invite button, and the search text
 * filters the adapter. Invite sends the selection, then on success fetches the event's invited
 * members, saves and broadcasts on RxBus those not in mEventGuestIDs, and finishes the activity.
 * The event must be set before the view is created, through newInstance or by its stored id.
 */
package com.zentazo.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zentazo.android.R;
import com.zentazo.android.adapter.ContactsRecyclerAdapter;
import com.zentazo.android.adapter.InviteContactsToEventRecyclerAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandlerDefaultImpl;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.CollectionUtils;
import com.zentazo.android.utils.EntityUtils;
import com.zentazo.android.widgets.AppTintImageButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * The fragment is both the watcher for its own search field and the adapter's selection callback.
 */
public class InviteContactsToEventFragment extends BaseSupportFragment implements TextWatcher, ContactsRecyclerAdapter.SelectionCallback<EventGuest> {

    /**
     * The event must be supplied here, before onCreateView, because onLoadContacts reads mEvent. A
     * null event throws inside setEvent. Its id is kept in the arguments, for a fragment that the
     * system recreates.
     */
    public static InviteContactsToEventFragment newInstance(Event event) {
        InviteContactsToEventFragment inviteContactsToEventFragment = new InviteContactsToEventFragment();
        inviteContactsToEventFragment.setEvent(event);
        Bundle arguments = new Bundle();
        arguments.putLong("EVENT_ID", event.getId());
        inviteContactsToEventFragment.setArguments(arguments);
        return inviteContactsToEventFragment;
    }

    @BindView(R.id.search_text)
    EditText searchText;

    @BindView(R.id.clear_button)
    AppTintImageButton clearButton;

    @BindView(R.id.invite)
    Button invite;

    @BindView(R.id.contacts_list)
    RecyclerView contactsList;

    /**
     * The event being invited to; onLoadContacts reads its guests, and both server calls read its
     * id.
     */
    private Event mEvent;

    private InviteContactsToEventRecyclerAdapter mContactsAdapter;

    /**
     * Holds the guests chosen in the list, in the order they were selected; its size is shown on
     * the invite button and it is sent on invite.
     */
    private List<EventGuest> mSelection;

    /**
     * Holds the ids of the event's guests when setEvent ran; the invited-members response is
     * compared against them so that only guests added by this invite are saved and announced.
     */
    private List<Long> mEventGuestIDs = new ArrayList<>();

    /**
     * Java runs field initializers from top to bottom, so this handler already exists when the two
     * callback fields below pass it to their constructors.
     */
    private RetrofitCallbackHandlerDefaultImpl mRetrofitCallbackHandler = RetrofitCallbackHandlerDefaultImpl.newInstance();

    public void setEvent(Event event) {
        mEvent = event;

        // Cleared first so that a second setEvent does not keep ids from an earlier event.
        mEventGuestIDs.clear();
        for (EventGuest eventGuest : event.getGuests()) {
            mEventGuestIDs.add(eventGuest.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated fragment has only its arguments, so its event is loaded again.
        if (mEvent == null) {
            // The id stored by newInstance is the only link a recreated fragment has to its event,
            // so the event and its guest ids are rebuilt from the database.
            setEvent(Injector.getInstance().getDatabase().load(Event.class, getArguments().getLong("EVENT_ID")));
        }

        // Everything below runs only while mContentView is null; after that, later calls return
        // the same view without reloading contacts or resetting the selection.
        if (mContentView == null) {
            bind(R.layout.fragment_invite_contacts_to_event, inflater, container);

            searchText.addTextChangedListener(this);

            mSelection = new ArrayList<>();
            searchText.addTextChangedListener(this);

            // The handler gets this activity and a progress dialog only the first time;
            // onInviteClick and both callbacks reuse that dialog.
            if (!mRetrofitCallbackHandler.isCreated()) {
                mRetrofitCallbackHandler.setContext(getActivity());
                mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));
            }

            mContactsAdapter = new InviteContactsToEventRecyclerAdapter(getContext());
            mContactsAdapter.setSelectionCallback(this);
            mContactsAdapter.initAdapter(contactsList);
            mContactsAdapter.addItemDividerDefault();
            // Runs after the adapter is attached and its selection callback is set, because
            // onLoadContacts hands its list to mContactsAdapter.
            onLoadContacts();

            mSelection = new ArrayList<>();
        }

        return mContentView;
    }

    @OnClick(R.id.clear_button)
    public void onClearButtonClick() {
        // Clearing the text triggers onTextChanged, which hides this button and filters the
        // adapter with an empty query.
        searchText.setText("");
    }

    @OnClick(R.id.invite)
    public void onInviteClick() {
        // The dialog stays up through the invite and the follow-up fetch; the callbacks below hide
        // it on each response they handle.
        ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
        ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

        // The response goes to onInviteContactsCallback, which starts the second request only if
        // the server reports success.
        ServerCom.getInstance().inviteMemberToEvent(mEvent.getId(), CollectionUtils.getGuestIdsAsList(mSelection),
                onInviteContactsCallback);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so a query of only spaces counts as empty: the clear button hides
        // and the adapter filters with nothing.
        String text = searchText.getText().toString().trim();
        clearButton.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        mContactsAdapter.filter(text);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Builds one EventGuest row per stored contact, matching existing guests by phone number. A
     * matching guest is reused, its member is refreshed from the contact, and it is not
     * selectable. Any other contact becomes a new selectable guest with status "none" and role
     * "unknown". Guests whose phone matches no contact are not listed.
     */
    public void onLoadContacts() {
        List<EventGuest> invitees = new ArrayList<>();

        Map<String, EventGuest> inviteeMap = new HashMap<>();
        for (EventGuest guest : mEvent.getGuests()) {
            // The map is keyed by phone; if two guests share a phone, the later one from getGuests
            // wins.
            inviteeMap.put(guest.getMember().getPhone(), guest);
        }

        List<Contact> contacts = Injector.getInstance().getDatabase().lookUpContactsOrdered(2);
        for (Contact contact : contacts) {
            contact.join();
            EventGuest guest = inviteeMap.get(contact.getPhone());
            if (guest == null) {
                guest = new EventGuest();
                guest.setStatus("none");
                guest.setRole("unknown");
                guest.setMember(EntityUtils.fromContact(contact));
                guest.setSelectable(true);
            } else {
                EntityUtils.fromContact(contact, guest.getMember());
                guest.setSelectable(false);
            }
            // Every row, new or existing, is tied to this event's id.
            guest.setEventId(mEvent.getId());
            invitees.add(guest);
        }

        Collections.sort(invitees, comparator);

        mContactsAdapter.update(invitees);
    }

    /**
     * Orders rows in bands: guests whose status is not "none" come first, with hosts ahead of
     * "organizor" and "organizor" ahead of other roles. Rows with status "none" come last. Ties
     * and any two other roles are compared by name, ignoring case. Example: lhs "organizor" B
     * against rhs host A takes the rhs-host branch and returns 1, so A comes first.
     */
    private Comparator<EventGuest> comparator = new Comparator<EventGuest>() {

        @Override
        public int compare(EventGuest lhs, EventGuest rhs) {
            // Starting at 1 means that any branch which assigns nothing puts lhs after rhs.
            int result = 1;

            String lhsRole = lhs.getRole();
            String lhsStatus = lhs.getStatus();
            String rhsRole = rhs.getRole();
            String rhsStatus = rhs.getStatus();

            if (lhsStatus.equals("none") && rhsStatus.equals("none")) {
                result = lhs.getMember().getName().compareToIgnoreCase(rhs.getMember().getName());
            } else if (lhsStatus.equals("none")) {
                // lhs sorts after rhs
            } else if (rhsStatus.equals("none")) {
                result = -1;
            } else {
                if (lhsRole.equals(rhsRole)) {
                    result = lhs.getMember().getName().compareToIgnoreCase(rhs.getMember().getName());
                } else if (lhsRole.equals("host")) {
                    result = -1;
                } else if (rhsRole.equals("host")) {
                    // lhs sorts after rhs
                } else if (lhsRole.equals("organizor")) {
                    result = -1;
                } else if (!rhsRole.equals("organizor")) {
                    // Here neither role is host or "organizor"; the remaining case, where rhs is
                    // "organizor", keeps 1.
                    result = lhs.getMember().getName().compareToIgnoreCase(rhs.getMember().getName());
                }
            }

            return result;
        }
    };

    @Override
    public void onContactSelectionChanged(EventGuest provider, boolean isSelected) {
        if (isSelected) {
            mSelection.add(provider);
            invite.setVisibility(View.VISIBLE);
        } else {
            // This removes the first element equal to provider; the button hides only when the
            // last selection is removed.
            mSelection.remove(provider);
            if (mSelection.isEmpty()) {
                invite.setVisibility(View.GONE);
            }
        }
        // The count is rewritten on every change; for example, three selections followed by one
        // deselection show 2.
        invite.setText(getString(R.string.invite_format, mSelection.size()));
    }

    @Override
    public void onContactSelectionClear() {
        // This path hides the button without resetting its text; the next selection change
        // rewrites it.
        mSelection.clear();
        invite.setVisibility(View.GONE);
    }

    /**
     * This is the first step of invite. On a success status it requests the event's invited
     * members and keeps the dialog up; otherwise it hides the dialog and the fragment stays open.
     */
    private RetrofitCallback<RetrofitJSONResponse> onInviteContactsCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse jsonResponse = response.body();
            if (jsonResponse.status()) {
                ServerCom.getInstance().getInvitedMembers(mEvent.getId(), onInvitedGuestsCallback);
            } else {
                ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
            }
        }
    };

    private RetrofitCallback<RetrofitJSONResponse> onInvitedGuestsCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse jsonResponse = response.body();
            if (jsonResponse.status()) {
                List<EventGuest> data = jsonResponse.get("data", new TypeToken<List<EventGuest>>() {
                }.getType());

                if (data != null) {
                    //기존의 목록과 비교하고 새추가된 참가자들만 추가한다.
                    for (int i = 0; i < data.size(); i++) {
                        EventGuest guest = data.get(i);
                        if (mEventGuestIDs.contains(guest.getId())) {
                            data.remove(i);
                            i--;
                        }
                        else {
                            // Each new guest gets this event's id before it is saved and sent on
                            // RxBus, so receivers get a guest tied to the event.
                            guest.setEventId(mEvent.getId());
                            guest.save();
                            guest.join();
                            RxBus.getInstance().send(guest);
                        }
                    }
                    ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
                    // The activity is finished for any non-null list, even when no new guests
                    // remained after filtering.
                    getActivity().finish();
                    return;
                }
            }
            // Reached when the status is false or no data list came back; only the dialog is
            // hidden, and the user stays on the list.
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };
}
