/*
 * Lists an event's guests grouped by status, with a count, an invite button for hosts and an
 * options popup for each guest. The host activity supplies the event, its groups and its guests
 * through EventInteractionCallback, which onAttach requires. Guest changes arrive on the RxBus and
 * are applied to the adapter one at a time. When the popup's server calls succeed, they update the
 * stored guest and post it on the same bus, so the list changes through that path. onRefresh
 * instead reloads all groups from the host.
 */
package com.zentazo.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zentazo.android.R;
import com.zentazo.android.activities.InviteGuestsToEventActivity;
import com.zentazo.android.adapter.BaseRecyclerAdapter;
import com.zentazo.android.adapter.EventGuestsRecyclerAdapter;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.bo.EventGuestGroup;
import com.zentazo.android.bo.PopupMenuItem;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.interfaces.EventInteractionCallback;
import com.zentazo.android.interfaces.EventUpdateListener;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandlerDefaultImpl;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.popups.AppPopupWindow;
import com.zentazo.android.popups.EventGuestOptionsPopup;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import retrofit2.Response;

public class EventGuestsFragment extends BaseSupportFragment implements EventUpdateListener {

    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.add)
    ImageButton add;
    @BindView(R.id.guests_list)
    RecyclerView guestsList;

    private EventInteractionCallback mCallback;
    private EventGuestsRecyclerAdapter mGuestsAdapter;
    private RetrofitCallbackHandlerDefaultImpl mRetrofitCallbackHandler = RetrofitCallbackHandlerDefaultImpl.newInstance();

    // Keeps the guest list in sync with guest updates posted for this event
    private Consumer<EventGuest> onEventGuestConsumer = new Consumer<EventGuest>() {
        @Override
        public synchronized void accept(@NonNull EventGuest eventGuest) throws Exception {
            // Ignores guests of other events. mCallback is set only between onAttach and onDetach,
            // and the list exists only once the view was first created.
            if (mGuestsAdapter != null && mCallback.getEventId().equals(eventGuest.getEventId())) {
                if (eventGuest.isDeleted()) {
                    mGuestsAdapter.removeChild(eventGuest);
                } else {
                    // The old group is the one in which the adapter now holds the guest; the new
                    // one is the host's group for the guest's current status.
                    EventGuestGroup oldParent = (EventGuestGroup) mGuestsAdapter.getParent(eventGuest);
                    EventGuestGroup newParent = (EventGuestGroup) mCallback.getGuestsMap().get(eventGuest.getStatus());
                    // A guest not yet listed is added to the group for its status when that group
                    // exists; a listed guest whose status has no group stays where it is.
                    if (oldParent == null || newParent == null) {
                        if (newParent != null) {
                            mGuestsAdapter.addChild(newParent, eventGuest);
                        }
                    } else {
                        // The same group means only the row's content changed, so the row is
                        // redrawn in place; an index of -1 means the guest has no row.
                        if (oldParent == newParent) {
                            int index = mGuestsAdapter.indexOf(eventGuest);
                            if (index != -1) {
                                mGuestsAdapter.notifyItemChanged(index);
                            }
                        } else {
                            mGuestsAdapter.moveChild(oldParent, newParent, eventGuest);
                        }
                    }
                }
                // The total is recounted after every applied change, removals included.
                total.setText(String.valueOf(mGuestsAdapter.getChildCount()));
            }
        }
    };

    /**
     * A tap on a guest row is forwarded as a click on that row's picture, so both do the same
     * thing.
     */
    private BaseRecyclerAdapter.OnItemClickListener<EventGuest> onGuestClickListener = (adapter, view, position, object) -> {
        EventGuestsRecyclerAdapter.ViewHolderChild holder = (EventGuestsRecyclerAdapter.ViewHolderChild) guestsList.findViewHolderForAdapterPosition(position);
        holder.picture.performClick();
    };

    private View.OnClickListener onGuestOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter position comes from a tag on the clicked options view and selects the
            // guest shown in the popup.
            int position = (int) v.getTag(R.id.position);
            EventGuestOptionsPopup guestOptionsPopup = new EventGuestOptionsPopup(getActivity());
            guestOptionsPopup.setEvent(mCallback.getEvent());
            guestOptionsPopup.setGuest((EventGuest) mGuestsAdapter.getItem(position));
            guestOptionsPopup.setPopupCallback(onGuestOptionsCallback);
            guestOptionsPopup.show(v);
        }
    };

    private AppPopupWindow.PopupCallback onGuestOptionsCallback = new AppPopupWindow.PopupCallback() {
        @Override
        public void onButtonPressed(PopupMenuItem item, AppPopupWindow popup, Object... extra) {
            EventGuest guest = ((EventGuestOptionsPopup) popup).getGuest();
            // DELETE and REMOVE_ORGANIZER send the same request; the response handler decides from
            // the guest's role whether to demote or delete the guest.
            switch (item.getTag()) {
                case "MAKE_ORGANIZER": {
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
                    ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());
                    // The callback objects are shared fields reused for each request, so their
                    // tags are cleared and tag 0 is set to the current guest.
                    onInviteAsOrganizerCallback.clearTags();
                    onInviteAsOrganizerCallback.addTag(guest);
                    ServerCom.getInstance().inviteMemberAsOrganizer(guest, onInviteAsOrganizerCallback);
                }
                break;
                case "DELETE":
                case "REMOVE_ORGANIZER": {
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
                    ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());
                    onRemoveAsGuestCallback.clearTags();
                    onRemoveAsGuestCallback.addTag(guest);
                    ServerCom.getInstance().removeGuest(guest, onRemoveAsGuestCallback);
                }
                break;
            }
        }
    };

    /**
     * On a true status, marks the guest as organizer, saves and posts it, and redraws its row
     * directly. The progress dialog is hidden on any successful response, whether the status is
     * true or false.
     */
    private RetrofitCallback<RetrofitJSONResponse> onInviteAsOrganizerCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse json = response.body();
            if (json.status()) {
                EventGuest guest = (EventGuest) getTagAt(0);
                guest.setOrganizer(1);
                guest.save();

                RxBus.getInstance().send(guest);
                mGuestsAdapter.notifyItemChanged(mGuestsAdapter.getData().indexOf(guest));
            }
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };

    private RetrofitCallback<RetrofitJSONResponse> onRemoveAsGuestCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse json = response.body();
            if (json.status()) {
                EventGuest guest = (EventGuest) getTagAt(0);
                // A guest with role "organizor" keeps its place and only loses the organizer flag;
                // any other guest is deleted locally. Posting the guest on the bus then lets the
                // consumer update the list.
                if ("organizor".equals(guest.getRole())) {
                    guest.setOrganizer(0);
                    guest.save();
                } else {
                    guest.delete();
                }
                RxBus.getInstance().send(guest);
            }
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };

    public static EventGuestsFragment newInstance() {
        return new EventGuestsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement EventInteractionCallback fails at once with
        // a RuntimeException.
        if (context instanceof EventInteractionCallback) {
            mCallback = (EventInteractionCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement EventInteractionCallback");
        }
        // Registered through onSubscribe so the base onDetach releases it.
        onSubscribe(RxBus.getInstance().subscribeEventGuests(onEventGuestConsumer));
    }

    @Override
    public void onDetach() {
        // super.onDetach releases the bus subscription before the callback reference is dropped.
        super.onDetach();
        mCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only while mContentView is null, which holds on first creation and
        // again after each onDestroyView.
        if (mContentView == null) {
            bind(R.layout.fragment_event_guests, inflater, container);
            // Only the "host" role sees the invite button.
            add.setVisibility("host".equals(mCallback.getEvent().getMyRole()) ? View.VISIBLE : View.GONE);

            mGuestsAdapter = new EventGuestsRecyclerAdapter(getContext());
            mGuestsAdapter.setOnChildClickListener(onGuestClickListener);
            mGuestsAdapter.setOnGuestOptionsClickListener(onGuestOptionsClickListener);
            mGuestsAdapter.initAdapter(guestsList);
            mGuestsAdapter.addItemDividerDefault();

            // The request handler gets its activity and progress dialog here, before the popup's
            // calls can use them.
            mRetrofitCallbackHandler.setContext(getActivity());
            mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));
            onRefresh();
        }
        return mContentView;
    }

    @Override
    public void onRefresh() {
        // Replaces the adapter's groups with the host's current data; it needs mGuestsAdapter, so
        // it only works after onCreateView has run.
        mGuestsAdapter.setMyRole(mCallback.getEvent().getMyRole());
        mGuestsAdapter.setParents(mCallback.getGuests());
        total.setText(String.valueOf(mGuestsAdapter.getChildCount()));
    }

    @OnClick(R.id.add)
    public void onAddClick() {
        Intent intent = new Intent(getContext(), InviteGuestsToEventActivity.class);
        // The invite screen receives the event id under the "EVENT_ID" extra.
        intent.putExtra("EVENT_ID", mCallback.getEvent().getId());
        startActivity(intent);
    }
}
