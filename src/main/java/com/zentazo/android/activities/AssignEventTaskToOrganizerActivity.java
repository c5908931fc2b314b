/*
 * Shows the host and organizers of one event, read from the app database via Injector, in a
 * filterable list, and hands the chosen one back to the caller. onCreate reads the event id from
 * the launching intent, binds the layout and fills the adapter. Each text change in the search
 * field re-filters the adapter and toggles the clear button. Tapping a row returns that
 * organizer's member id under EXTRA_ORGANIZER_ID with RESULT_OK and closes the screen.
 */
package com.zentazo.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zentazo.android.R;
import com.zentazo.android.adapter.AssignEventTaskToOrganizerRecyclerAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.widgets.AppTintImageButton;

public class AssignEventTaskToOrganizerActivity extends BaseCompatActivity implements TextWatcher {

	public static final String EXTRA_ORGANIZER_ID = "ORGANIZER_ID";

	private AssignEventTaskToOrganizerRecyclerAdapter mOrganizerAdapter;

	@BindView(R.id.search_text) EditText searchText;
	@BindView(R.id.clear_button) AppTintImageButton clearButton;

	@BindView(R.id.organizers_list) RecyclerView organizersList;

	/******************************************** LIFECYCLE ***********************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bind must run before any bound view is touched, since it sets the layout and fills
		// searchText, clearButton and organizersList.
		bind(R.layout.activity_assign_event_task_to_organizer);

		Bundle extras = getIntent().getExtras();
		// A missing extras bundle and a missing EVENT_ID both give 0, which counts as unset, so
		// the screen refuses to open without an event.
		long eventId = extras != null ? extras.getLong("EVENT_ID", 0) : 0;
		if (eventId == 0) {
			throw new RuntimeException("Event id must be set");
		}

		setDisplayHomeAsUpEnabled(true);
		setDisplayShowTitleEnabled(false);

		searchText.addTextChangedListener(this);

		mOrganizerAdapter = new AssignEventTaskToOrganizerRecyclerAdapter(getContext());
		mOrganizerAdapter.initAdapter(organizersList);
		mOrganizerAdapter.setOnContactClickListener(onContactClickListener);
		mOrganizerAdapter.addItemDividerDefault();

		mOrganizerAdapter.update(Injector.getInstance().getDatabase().getEventHostAndOrganizers(eventId));
	}

	/********************************************* CALLBACKS *********************************************************/

	@OnClick(R.id.clear_button)
	public void onClearButtonClick() {
		searchText.setText("");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field rather than s and trims it, so input of only spaces hides the clear
		// button and filters with an empty string.
		String filterText = searchText.getText().toString().trim();
		clearButton.setVisibility(filterText.isEmpty() ? View.GONE : View.VISIBLE);
		mOrganizerAdapter.filter(filterText);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Do nothing
	}

	private View.OnClickListener onContactClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Relies on the adapter tagging each row view with its position under R.id.position.
			int position = (int) v.getTag(R.id.position);
			EventGuest organizer = (EventGuest) mOrganizerAdapter.getItem(position);
			if (organizer != null) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra(EXTRA_ORGANIZER_ID, organizer.getMemberId());
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		}
	};
}
