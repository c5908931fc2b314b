/*
 * Shows the phone's contacts in a searchable list that is filtered as the user types. Once both
 * the host and the view exist, it hands the list's adapter to the host through
 * ContactFragmentCallbacks. Pull-to-refresh follows a contacts-state flag held in RxBus, and an
 * invite button opens the system share chooser with an invitation text. A long-click helper shows
 * a dialog with a contact's phone number in several formats.
 */
package com.zentazo.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.zentazo.android.R;
import com.zentazo.android.adapter.MyContactsRecyclerAdapter;
import com.zentazo.android.application.ContactsProvider;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.data.Contact;
import com.zentazo.android.interfaces.ContactFragmentCallbacks;

import java.util.ArrayList;
import java.util.List;

public class OnPhoneContactsFragment extends BaseSupportFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher {

    /**
     * Host set in onAttach, which receives the adapter in onFragmentReady.
     */
    private ContactFragmentCallbacks mListener;
	private MyContactsRecyclerAdapter mContactsAdapter;

	@BindView(R.id.search_text) EditText searchText;
	@BindView(R.id.clear_button) ImageButton clearButton;
	@BindView(R.id.swipe_refresh) SwipeRefreshLayout swipeRefresh;
	@BindView(R.id.contacts_list) RecyclerView contactsList;

    public static OnPhoneContactsFragment newInstance() {
        final OnPhoneContactsFragment fragment = new OnPhoneContactsFragment();

        return fragment;
    }

    public OnPhoneContactsFragment() {
		super();
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
	    // The parent fragment is used when this one is nested, otherwise the context; either must
	    // implement ContactFragmentCallbacks, or attaching fails.
	    Fragment parent = getParentFragment();

	    if (parent == null) {
		    if (context instanceof ContactFragmentCallbacks) {
			    mListener = (ContactFragmentCallbacks) context;
		    } else {
			    throw new RuntimeException(context.toString() + " must implement ContactFragmentCallbacks");
		    }
	    } else {
		    if (parent instanceof ContactFragmentCallbacks) {
			    mListener = (ContactFragmentCallbacks) parent;
		    } else {
			    throw new RuntimeException(parent.toString() + " must implement ContactFragmentCallbacks");
		    }
	    }

	    // onFragmentReady is called here and again after the view is built, because either may
	    // happen first; it passes the adapter only once both are set. On the first attach the view
	    // does not exist yet, so the call in onCreateView delivers the adapter, while a reattach
	    // with a kept view delivers it from here.
	    onFragmentReady();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once; later calls reuse the view, adapter and subscription and only
		// resync the spinner.
		if (mContentView == null) {
			bind(R.layout.fragment_on_phone_contacts, inflater, container);

			searchText.addTextChangedListener(this);

			// The adapter starts with the database's ordered contacts, and its rows cannot be
			// selected.
			mContactsAdapter = new MyContactsRecyclerAdapter(getContext(), Injector.getInstance().getDatabase().getContactsOrdered(1));
			mContactsAdapter.initAdapter(contactsList);
			mContactsAdapter.addItemDividerDefault();
			mContactsAdapter.setSelectable(false);

			onFragmentReady();

			mDisposables.add(RxBus.getInstance().subscribeContactsState(refreshing -> swipeRefresh.setRefreshing(refreshing)));
			swipeRefresh.setOnRefreshListener(this);

		}
		// Runs on every call, so the spinner matches the flag even when the view is reused.
		swipeRefresh.setRefreshing(RxBus.getInstance().getContactsState());
		return mContentView;
	}

	@Override
	public void onRefresh() {
		// Only a swipe that leaves the spinner on sets the shared flag; it is not cleared here.
		if(swipeRefresh.isRefreshing()) {
			RxBus.getInstance().setContactsState(true);
		}
	}

    /**
     * Returns true so the long click counts as handled.
     */
    private boolean onContactLongClick(View view) {
        showContactDialog(view);
        return true;
    }

	private void showContactDialog(View view) {
		// The position is stored on the row view under R.id.position; when the adapter returns no
		// contact, no dialog is shown.
		int position = (int) view.getTag(R.id.position);
        Contact contact = mContactsAdapter.getItem(position);
        if(contact != null) {
            final List<String> items = new ArrayList<>();
            items.add("Display Phone: " + contact.getDisplayPhone());
            items.add("Phone: " + contact.getPhone());
            items.add("Country ISO: " + Container.COUNTRY_ISO);
            // Lists the display phone through each ContactsProvider formatter side by side; the
            // last formatter is called only on API 21 and above.
            items.add("E164: " + ContactsProvider.toE164(contact.getDisplayPhone()));
            items.add("E164 Deprecated: " + ContactsProvider.formatNumberToE164Deprecated(contact.getDisplayPhone()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                items.add("E164 Deprecated (Post Lollipop): " + ContactsProvider.formatNumberToE164(contact.getDisplayPhone()));
            }

            // Skips the dialog when the fragment is not attached to an activity.
            if (getActivity() != null) {
                final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(contact.getName())
                        .items(items)
                        .build();
                dialog.show();
            }
        }
    }

    /**
     * synchronized so the check and the handoff run as one step; both mListener and mContentView
     * must be set before the adapter is passed.
     */
    private synchronized void onFragmentReady() {
		if (mListener != null && mContentView != null) {
			mListener.setOnPhoneContactsAdapter(mContactsAdapter);
		}
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filters on the whole trimmed text at each change; an empty filter hides the clear button
		// and is still passed to the adapter.
		String filter = searchText.getText().toString().trim();
		clearButton.setVisibility(filter.isEmpty() ? View.GONE : View.VISIBLE);
		mContactsAdapter.filter(filter);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@OnClick(R.id.invite)
	public void onInviteClick() {
		// ACTION_SEND with text/plain inside a chooser lets the user pick any app that shares
		// plain text; the subject and body come from string resources.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_invite_action));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_invite_text));
		startActivity(Intent.createChooser(shareIntent, getString(R.string.app_invite_title)));
	}

	@OnClick(R.id.clear_button)
	public void onClearButtonClick() {
		// Empty text triggers onTextChanged, which clears the filter and hides this button.
		searchText.setText("");
	}
}
