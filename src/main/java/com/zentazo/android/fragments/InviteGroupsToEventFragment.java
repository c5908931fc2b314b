/*
 * Lets the user invite whole contact groups to one event. The event comes from newInstance or,
 * after recreation, from the database by the id kept in the arguments. Its guests fill the id list
 * and the role and status maps, which decide which groups still show an invite button. Typing in
 * the search box filters the group adapter. An invite click sends the group's not-yet-invited user
 * ids to the server, then fetches the event's guests again, saves and broadcasts the new ones on
 * RxBus, and finishes the activity; a false status at either step only hides the progress dialog.
 */
package com.zentazo.android.fragments;

import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zentazo.android.R;
import com.zentazo.android.adapter.InviteGroupsToEventRecyclerAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.data.ContactGroupMember;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandlerDefaultImpl;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class InviteGroupsToEventFragment extends BaseSupportFragment implements TextWatcher {

	@BindView(R.id.search_text) EditText searchText;
	@BindView(R.id.clear_button) ImageButton clearButton;
	@BindView(R.id.groups_list) RecyclerView groupsList;
	private Event mEvent;
	private InviteGroupsToEventRecyclerAdapter mGroupsAdapter;
	private List<Long> mEventGuestIDs = new ArrayList<>(); //used to check if any guest is already invited
	/**
	 * Keyed by guest member id and built once per view in onCreateView; a missing key is how both
	 * onLoadGroups and the invite listener tell that a contact is not yet invited.
	 */
	private LongSparseArray<String> mGuestsRoleMap;
	private LongSparseArray<String> mGuestsStatusMap;
	/**
	 * Shared by both server callbacks, so the progress dialog shown on an invite click is the same
	 * one they hide.
	 */
	private RetrofitCallbackHandlerDefaultImpl mRetrofitCallbackHandler =
			RetrofitCallbackHandlerDefaultImpl.newInstance();

	public static InviteGroupsToEventFragment newInstance(Event event) {
		InviteGroupsToEventFragment fragment = new InviteGroupsToEventFragment();
		// Fills mEventGuestIDs at once, so the fragment can be used before onCreateView; event
		// must be non-null because getId is called on it below.
		fragment.setEvent(event);
		// Kept for a fragment that the system recreates.
		Bundle arguments = new Bundle();
		arguments.putLong("EVENT_ID", event.getId());
		fragment.setArguments(arguments);

		return fragment;
	}

	/**
	 * Replaces the event and rebuilds the id list from scratch; clear() keeps repeated calls from
	 * piling up duplicate ids. The role and status maps are not changed here.
	 */
	public void setEvent(Event event) {
		mEvent = event;
		//save guest ids to be able to check if any guest is already invited
		mEventGuestIDs.clear();
		for (EventGuest guest : event.getGuests()) {
			mEventGuestIDs.add(guest.getId());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A recreated fragment has only its arguments, so its event is loaded again.
		if (mEvent == null) {
			setEvent(Injector.getInstance().getDatabase().load(Event.class, getArguments().getLong("EVENT_ID")));
		}
		// The view is inflated once and kept in mContentView, so the listener, adapter and maps
		// are set up only on the first call; later calls return the same view.
		if (mContentView == null) {
			bind(R.layout.fragment_invite_groups_to_event, inflater, container);
			searchText.addTextChangedListener(this);
			mGroupsAdapter = new InviteGroupsToEventRecyclerAdapter(getContext());
			mGroupsAdapter.setOnGroupInviteClickListener(onInviteClickListener);
			mGroupsAdapter.initAdapter(groupsList);
			mGroupsAdapter.addItemDividerDefault();

			// The context and dialog are attached only while isCreated reports false, so an
			// already prepared handler is left as it is.
			if (!mRetrofitCallbackHandler.isCreated()) {
				mRetrofitCallbackHandler.setContext(getActivity());
				mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));
			}

			// Both maps must exist before onLoadGroups, which reads the role map; if two guests
			// share a member id, the later one's role and status win, because put overwrites.
			mGuestsRoleMap = new LongSparseArray<>();
			mGuestsStatusMap = new LongSparseArray<>();
			for (EventGuest guest : mEvent.getGuests()) {
				mGuestsRoleMap.put(guest.getMemberId(), guest.getRole());
				mGuestsStatusMap.put(guest.getMemberId(), guest.getStatus());
			}
			mGroupsAdapter.setGuestsRoleMap(mGuestsRoleMap);
			mGroupsAdapter.setGuestsStatusMap(mGuestsStatusMap);

			onLoadGroups();
		}

		return mContentView;
	}

	/**
	 * Reloads every stored group, shows it expanded with count and options, and hands the list to
	 * the adapter. A group gets the invite button when at least one member's contact user id has
	 * no role entry, and a group with no members keeps it hidden. Example: members with user ids 5
	 * and 9, where only 5 is a guest, shows the button.
	 */
	public void onLoadGroups() {
		List<ContactGroup> groups = Injector.getInstance().getDatabase().getAll(ContactGroup.class);
		for (ContactGroup group : groups) {
			group.join();
			group.setShowCount(true);
			group.setShowOptions(true);
			group.setExpandable(true);
			group.setExpanded(true);

			//check if group needs invite button
			group.setShowInvite(false);
			for (ContactGroupMember member : group.getMembers()) {
				if (mGuestsRoleMap.get(member.getContact().getUserId()) == null) {
					group.setShowInvite(true);
					break;
				}
			}
		}
		mGroupsAdapter.setParents(groups);
	}

	@OnClick(R.id.clear_button)
	public void onClearButtonClick() {
		// Setting empty text fires onTextChanged, which hides this button and resets the filter to
		// an empty query.
		searchText.setText("");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the box rather than s, and trims it, so a query of only spaces hides the clear
		// button and filters with an empty string.
		String query = searchText.getText().toString().trim();
		clearButton.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
		mGroupsAdapter.filter(query);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private View.OnClickListener onInviteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The position comes from the view's R.id.position tag; if getItem returns null the
			// click does nothing.
			int groupIndex = (int) v.getTag(R.id.position);
			ContactGroup contactGroup = (ContactGroup) mGroupsAdapter.getItem(groupIndex);
			if (contactGroup != null) {
				List<Long> contacts = new ArrayList<>();
				for (ContactGroupMember member : contactGroup.getMembers()) {
					//check if there is no invitation to contact
					if (mGuestsRoleMap.get(member.getContact().getUserId()) == null) {
						contacts.add(member.getContact().getUserId());
					}
				}

				//only send invitation if there is any contact to invite.
				if (!contacts.isEmpty()) {
					// The dialog stays up until one of the two callbacks hides it.
					ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
							getString(R.string.progress_dialog_please_wait));
					ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

					ServerCom.getInstance().inviteMemberToEvent(mEvent.getId(), contacts, onInviteContactsCallback);
				}
			}
		}
	};

	private RetrofitCallback<RetrofitJSONResponse> onInviteContactsCallback =
			new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
				@Override
				public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
					// A true status leaves the dialog showing while the guest list is fetched; a
					// false status ends the flow here.
					if (response.body().status()) {
						//get invited guests to update local data
						ServerCom.getInstance().getInvitedMembers(mEvent.getId(), onInvitedGuestsCallback);
					} else {
						ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
					}
				}
			};

	private RetrofitCallback<RetrofitJSONResponse> onInvitedGuestsCallback = new RetrofitCallback<RetrofitJSONResponse>(
			mRetrofitCallbackHandler) {
		@Override
		public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
			if (response.body().status()) {
				List<EventGuest> eventGuests = response.body().get("data",
						new TypeToken<List<EventGuest>>() {}.getType());
				if (eventGuests != null) {
					//filter out already saved guests
					for (int i = 0; i < eventGuests.size(); i++) {
						EventGuest guest = eventGuests.get(i);
						if (mEventGuestIDs.contains(guest.getId())) {
							// i-- keeps the loop on the same index after a removal so the next
							// guest is not skipped. Example: ids [3, 7] with 3 already known
							// removes index 0, i returns to 0, and 7 is then checked.
							eventGuests.remove(i--);
						} else {
							// Each new guest is tied to this event, stored, joined and sent on
							// RxBus to its subscribers.
							guest.setEventId(mEvent.getId());
							guest.save();
							guest.join();
							RxBus.getInstance().send(guest);
						}
					}
					ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
					// The screen closes only when the data field parsed to a list; a null list or
					// a false status leaves it open with the dialog hidden.
					getActivity().finish();
				} else {
					ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
				}
			} else {
				ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
			}
		}
	};
}
