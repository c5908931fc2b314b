/*
 * Shows the user's contacts in a list with a text filter and pull-to-refresh. On attach it finds a
 * ContactFragmentCallbacks listener, taking the parent fragment if nested and the activity
 * otherwise, and hands it the list adapter once both the listener and the view exist. Refresh
 * state goes both ways through RxBus: a pull sets the contacts state to true, and state changes
 * drive the spinner. Each text change filters the adapter and shows or hides the clear button.
 */
package com.zentazo.android.fragments;

import android.content.Context;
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

import com.zentazo.android.R;
import com.zentazo.android.adapter.MyContactsRecyclerAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.interfaces.ContactFragmentCallbacks;

public class OnAppContactsFragment extends BaseSupportFragment
        implements SwipeRefreshLayout.OnRefreshListener, TextWatcher {
    private ContactFragmentCallbacks mListener;
    @BindView(R.id.search_text)
    EditText searchText;
    @BindView(R.id.clear_button)
    ImageButton clearButton;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.contacts_list)
    RecyclerView contactsList;
    private MyContactsRecyclerAdapter mContactsAdapter;

    public OnAppContactsFragment() {
    }

    public static OnAppContactsFragment newInstance() {
        return new OnAppContactsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment takes priority: when nested, the activity is never checked, even if it
        // also implements the callbacks.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            if (context instanceof ContactFragmentCallbacks) {
                mListener = (ContactFragmentCallbacks) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement ContactFragmentCallbacks");
            }
        } else {
            if (parentFragment instanceof ContactFragmentCallbacks) {
                mListener = (ContactFragmentCallbacks) parentFragment;
            } else {
                throw new RuntimeException(parentFragment.toString() + " must implement ContactFragmentCallbacks");
            }
        }
        // Both onAttach and onCreateView call onFragmentReady, because either may run second; the
        // call that finds both listener and view passes the adapter over.
        onFragmentReady();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            bind(R.layout.fragment_on_app_contacts, inflater, container);
            searchText.addTextChangedListener(this);
            mContactsAdapter = new MyContactsRecyclerAdapter(
                    getContext(),
                    Injector.getInstance().getDatabase().getContactsOrdered(2));
            mContactsAdapter.initAdapter(contactsList);
            mContactsAdapter.addItemDividerDefault();
            // Rows here cannot be selected; the adapter only lists and filters contacts.
            mContactsAdapter.setSelectable(false);
            onFragmentReady();
            // The subscription is added to mDisposables and is made only once, with the first
            // view, just as the adapter is created only once.
            mDisposables.add(RxBus.getInstance().subscribeContactsState(refreshing -> swipeRefresh.setRefreshing(refreshing)));
            swipeRefresh.setOnRefreshListener(this);
        }
        // Runs on every view creation, so a refresh that started while the view was gone still
        // shows its spinner.
        swipeRefresh.setRefreshing(RxBus.getInstance().getContactsState());
        return mContentView;
    }

    @Override
    public void onRefresh() {
        // Only publishes when the spinner is showing; the state is set to true here, and the
        // spinner is turned off only by the state-change subscriber.
        if (swipeRefresh.isRefreshing()) {
            RxBus.getInstance().setContactsState(true);
        }
    }

    /**
     * Synchronized because onAttach and onCreateView both call it; nothing happens until both
     * mListener and mContentView are set.
     */
    private synchronized void onFragmentReady() {
        if (mListener != null && mContentView != null) {
            mListener.setOnAppContactsAdapter(mContactsAdapter);
        }
    }

    @OnClick(R.id.clear_button)
    public void onClearButtonClick() {
        // Setting empty text fires onTextChanged, which hides the clear button and resets the
        // filter, so no more work is needed here.
        searchText.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field instead of s and trims it, so input of spaces only, such as "  ",
        // counts as empty: the button hides and the filter gets "".
        String filterText = searchText.getText().toString().trim();
        clearButton.setVisibility(filterText.isEmpty() ? View.GONE : View.VISIBLE);
        mContactsAdapter.filter(filterText);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
