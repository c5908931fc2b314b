/*
 * Lists the locally stored contact groups in an expandable list and lets the user create, rename
 * or delete a group, or open another activity for it with its id. Create, rename and delete are
 * sent to the server first, and the local database and list change only when the JSON reply
 * reports success. Group member events from RxBus add or remove members under their group's row.
 * Each request shows the progress dialog of the shared callback handler, and each success callback
 * hides it. Rename and delete pass their group to the response callback as tags. Pull-to-refresh
 * follows a contacts-state flag held in RxBus.
 */
package com.zentazo.android.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.zentazo.android.R;
import com.zentazo.android.activities.EditContactsInGroupActivity;
import com.zentazo.android.adapter.MyGroupsRecyclerAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.bo.PopupMenuItem;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.data.ContactGroupMember;
import com.zentazo.android.dialogs.AlertFragmentDialog;
import com.zentazo.android.dialogs.BaseFragmentDialog;
import com.zentazo.android.dialogs.RenameGroupDialog;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.interfaces.ContactFragmentCallbacks;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandler;
import com.zentazo.android.network.RetrofitCallbackHandlerDefaultImpl;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.popups.AppPopupWindow;
import com.zentazo.android.popups.GroupOptionsPopup;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

import retrofit2.Response;

public class OnAppGroupsFragment extends BaseSupportFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher {

	/**
	 * Host that receives this fragment's callbacks, set in onAttach from the parent fragment or,
	 * when there is none, from the hosting context.
	 */
	private ContactFragmentCallbacks mListener;

	@BindView(R.id.new_group) EditText newGroup;
	@BindView(R.id.clear_button) ImageButton clearButton;
	@BindView(R.id.add) Button add;
	@BindView(R.id.swipe_refresh) SwipeRefreshLayout swipeRefresh;
	@BindView(R.id.groups_list) RecyclerView groupsList;

	private MyGroupsRecyclerAdapter mGroupsAdapter;

	/**
	 * Shared handler whose progress dialog every request here uses, and which receives failures
	 * from the remove and create callbacks; its context and dialog are set in onCreateView.
	 */
	private RetrofitCallbackHandlerDefaultImpl mRetrofitCallbackHandler = RetrofitCallbackHandlerDefaultImpl.newInstance();

	/**
	 * Applies one group member event from RxBus by finding the adapter group whose id equals the
	 * member's group id. A member flagged deleted is removed; any other member has its contact
	 * marked not selectable and not removable and is then added. Events for a group that is not in
	 * the list are dropped.
	 */
	private Consumer<ContactGroupMember> onGroupMemberConsumer = new Consumer<ContactGroupMember>() {
		@Override
		public void accept(@NonNull ContactGroupMember contactGroupMember) throws Exception {
			Long groupId = contactGroupMember.getGroupId();
			for(ContactGroup contactGroup : mGroupsAdapter.getParents()) {
				// Long.equals compares values rather than references, so the match holds for any
				// id.
				if(contactGroup.getId().equals(groupId)) {
					if (contactGroupMember.isDeleted()) {
						mGroupsAdapter.removeChild(contactGroup, contactGroupMember);
					} else {
						contactGroupMember.getContact().setSelectable(false);
						contactGroupMember.getContact().setRemovable(false);
						mGroupsAdapter.addChild(contactGroup, contactGroupMember);
					}
					// Stops at the first matching group, so a member is applied to at most one
					// row.
					break;
				}
			}
		}
	};

	public static OnAppGroupsFragment newInstance() {
		final OnAppGroupsFragment fragment = new OnAppGroupsFragment();

		return fragment;
	}

	public OnAppGroupsFragment() {
		super();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The callback host is the parent fragment when this one is nested, otherwise the context;
		// whichever it is must implement ContactFragmentCallbacks, or attaching fails with a
		// RuntimeException.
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

		// Subscribes to group member events on each attach and hands the subscription to
		// onSubscribe.
		onSubscribe(RxBus.getInstance().subscribeGroupMembers(onGroupMemberConsumer));
	}

	@Override
	public void onDetach() {
		super.onDetach();

		mListener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once and kept in mContentView, so a later call reuses the same
		// views, adapter and subscriptions, and only the refresh spinner is resynced.
		if (mContentView == null) {
			bind(R.layout.fragment_on_app_groups, inflater, container);

			// The shared handler takes its context and progress dialog from the current activity.
			mRetrofitCallbackHandler.setContext(getActivity());
			mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));

			newGroup.addTextChangedListener(this);

			mGroupsAdapter = new MyGroupsRecyclerAdapter(getContext());
			mGroupsAdapter.setOnGroupOptionsClickListener(onGroupOptionsClickListener);
			mGroupsAdapter.initAdapter(groupsList);
			mGroupsAdapter.addItemDividerDefault();

			setGroupData();

			// The spinner follows the shared contacts-state flag, so any change to that flag shows
			// here.
			mDisposables.add(RxBus.getInstance().subscribeContactsState(refreshing -> swipeRefresh.setRefreshing(refreshing)));
			swipeRefresh.setOnRefreshListener(this);

		}
		// Runs on every call, including when the cached view is reused, so the spinner matches the
		// flag's current value.
		swipeRefresh.setRefreshing(RxBus.getInstance().getContactsState());
		return mContentView;
	}

	@Override
	public void onRefresh() {
		// Only a swipe that leaves the spinner showing sets the flag to true; nothing in this
		// fragment sets it back to false.
		if(swipeRefresh.isRefreshing()) {
			RxBus.getInstance().setContactsState(true);
		}
	}

	/**
	 * Reloads every ContactGroup from the database and marks each one to show its count and
	 * options, to be expandable and to start expanded. It then replaces the adapter's parent rows
	 * with the new list. It runs after each successful rename or delete, so the list reflects the
	 * database rather than the edited objects.
	 */
	public void setGroupData() {
		List<ContactGroup> groups = Injector.getInstance().getDatabase().getAll(ContactGroup.class);
		for(ContactGroup group : groups) {
			group.setShowCount(true);
			group.setShowOptions(true);
			group.setExpandable(true);
			group.setExpanded(true);
		}
		mGroupsAdapter.setParents(groups);
	}

	private View.OnClickListener onGroupOptionsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row's adapter position is stored on the clicked view under R.id.position; the
			// cast assumes the item at that position is a ContactGroup.
			int position = (int) v.getTag(R.id.position);
			ContactGroup group = (ContactGroup) mGroupsAdapter.getItem(position);

			GroupOptionsPopup groupOptionsPopup = new GroupOptionsPopup(getActivity());
			// Tag 0 of the popup is the group, which onGroupOptionsCallback reads back.
			groupOptionsPopup.addTag(group);
			groupOptionsPopup.setPopupCallback(onGroupOptionsCallback);
			groupOptionsPopup.show(v);
		}
	};

	private AppPopupWindow.PopupCallback onGroupOptionsCallback = new AppPopupWindow.PopupCallback() {
		@Override
		public void onButtonPressed(PopupMenuItem popupMenuItem, AppPopupWindow appPopupWindow, Object... objects) {
			String id = popupMenuItem.getTag();
			ContactGroup group = (ContactGroup) appPopupWindow.getTagAt(0);

			// A switch on a String compares with equals; a tag other than RENAME, EDIT or DELETE
			// does nothing, and a null tag throws NullPointerException.
			switch (id) {
				case "RENAME":
					RenameGroupDialog dialog = new RenameGroupDialog();
					dialog.setGroup(group);
					// Tag 0 of the dialog lets onRenameGroupDialogCallback find the group.
					dialog.addTag(group);
					dialog.setDialogCallback(onRenameGroupDialogCallback);
					dialog.showDialog(getFragmentManager());
				break;
				case "EDIT":
					Intent intent = new Intent(getContext(), EditContactsInGroupActivity.class);
					// Only the group id is passed to the started activity.
					intent.putExtra(EditContactsInGroupActivity.EXTRA_GROUP_ID, group.getId());
					startActivity(intent);
				break;
				case "DELETE":
					AlertFragmentDialog alertFragmentDialog = new AlertFragmentDialog();
					alertFragmentDialog.setTitle(getString(R.string.remove_group_title));
					alertFragmentDialog.setMessage(getString(R.string.remove_group_format, group.getName()));
					alertFragmentDialog.setPositiveButtonText(getString(R.string.yes));
					alertFragmentDialog.setNegativeButtonText(getString(R.string.no));
					// Tag 0 lets onDeleteGroupDialogCallback find the group to remove.
					alertFragmentDialog.addTag(group);
					alertFragmentDialog.setDialogCallback(onDeleteGroupDialogCallback);
					alertFragmentDialog.showDialog(getFragmentManager());
				break;
			}
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field, trimmed, rather than the changed slice. For example, "  " counts
		// as empty, so the clear button is hidden and Add is disabled.
		String name = newGroup.getText().toString().trim();
		clearButton.setVisibility(name.isEmpty() ? View.GONE : View.VISIBLE);
		add.setEnabled(!name.isEmpty());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@OnClick(R.id.clear_button)
	public void onClearButtonClick() {
		// Setting empty text fires onTextChanged, which hides this button and disables Add.
		newGroup.setText("");
	}

	@OnClick(R.id.add)
	public void onAddClick() {
		// The progress dialog is shown before the request, and onCreateGroupCallback hides it on
		// success.
		ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
		ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());
		// The trimmed name is sent; Add is enabled only while that name is non-empty.
		ServerCom.getInstance().createGroup(newGroup.getText().toString().trim(), onCreateGroupCallback);
	}

	private BaseFragmentDialog.DialogCallback onRenameGroupDialogCallback = new BaseFragmentDialog.DialogCallback() {
		@Override
		public void onButtonPressed(int whichButton, BaseFragmentDialog dialogFragment, Object... parameters) {
			// Only the positive button acts; any other button leaves the group unchanged.
			switch (whichButton) {
				case DialogInterface.BUTTON_POSITIVE:
					ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
					ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());
					// clearTags followed by two addTag calls makes the shared callback's tags
					// exactly the group and then its old name for this request; a second rename
					// started before the first reply would replace them.
					ContactGroup group = (ContactGroup) dialogFragment.getTagAt(0);
					onRenameGroupCallback.clearTags();
					onRenameGroupCallback.addTag(group);
					// The name is set before the request so updateGroup sends it and the success
					// path can save the object as it is. The old name, tag 1, is put back if the
					// rename is refused or fails.
					onRenameGroupCallback.addTag(group.getName());
					// parameters[0] is taken as the new name from the dialog.
					group.setName((String)parameters[0]);
					ServerCom.getInstance().updateGroup(group.getId(), group.getName(), onRenameGroupCallback);

				break;
			}
		}
	};

	/**
	 * Failed renames put back the old name, then go to the shared handler.
	 */
	private RetrofitCallbackHandler<RetrofitJSONResponse> onRenameGroupError = new RetrofitCallbackHandler<RetrofitJSONResponse>() {
		@Override
		public void onParseError(@Nullable Exception e) {
			// Parse errors are passed straight to the shared handler.
			mRetrofitCallbackHandler.onParseError(e);
		}

		@Override
		public void onRequestFail(@Nullable RetrofitJSONResponse errorBody, int statusCode, String message) {
			((ContactGroup) onRenameGroupCallback.getTagAt(0)).setName((String) onRenameGroupCallback.getTagAt(1));
			mRetrofitCallbackHandler.onRequestFail(errorBody, statusCode, message);
		}
	};

	/**
	 * Built with onRenameGroupError, so a failed request restores the old name before the shared
	 * handling runs.
	 */
	private RetrofitCallback<RetrofitJSONResponse> onRenameGroupCallback = new RetrofitCallback<RetrofitJSONResponse>(onRenameGroupError) {
		@Override
		public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
			RetrofitJSONResponse json = response.body();
			// The local save and list reload happen only when the server reports success;
			// otherwise the old name is put back. The progress dialog is hidden either way.
			if(json.status()) {
				// Saves the group, which already holds the new name, reloads all groups from the
				// database, and then drops the group and old name from the tags.
				ContactGroup group = (ContactGroup) getTagAt(0);
				group.save();

				setGroupData();
				clearTags();
			} else {
				((ContactGroup) getTagAt(0)).setName((String) getTagAt(1));
			}
			ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
		}
	};

	private BaseFragmentDialog.DialogCallback onDeleteGroupDialogCallback = new BaseFragmentDialog.DialogCallback() {
		@Override
		public void onButtonPressed(int whichButton, BaseFragmentDialog dialogFragment, Object... objects) {
			switch (whichButton) {
				case DialogInterface.BUTTON_POSITIVE:
					ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
					ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());
					ContactGroup group = (ContactGroup) dialogFragment.getTagAt(0);
					onRemoveGroupCallback.clearTags();
					onRemoveGroupCallback.addTag(group);
					ServerCom.getInstance().removeGroup(group.getId(), onRemoveGroupCallback);
				break;
			}
		}
	};

	/**
	 * Failures go directly to the shared handler; tag 0 is the group set in
	 * onDeleteGroupDialogCallback.
	 */
	private RetrofitCallback<RetrofitJSONResponse> onRemoveGroupCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
		@Override
		public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
			RetrofitJSONResponse json = response.body();
			if (json.status()) {
				ContactGroup group = (ContactGroup) getTagAt(0);
				// The local row is deleted only after the server confirms, and the list is then
				// rebuilt from the database so the group disappears; when status is false the
				// group and the list stay as they were.
				group.delete();
				setGroupData();
				clearTags();
			}

			ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
		}
	};

	/**
	 * Failures go directly to the shared handler.
	 */
	private RetrofitCallback<RetrofitJSONResponse> onCreateGroupCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
		@Override
		public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
			RetrofitJSONResponse json = response.body();
			if (json.status()) {
				// The created group comes back under "data" and is saved and listed only if present.
				ContactGroup group = json.get("data", ContactGroup.class);
				if(group != null) {
					group.save();
					// Appends the saved group to the adapter instead of going through
					// setGroupData, so the display flags set there are not applied to it here.
					mGroupsAdapter.add(group);
				}

				// The field is cleared on success even when no group came back, which hides the
				// clear button and disables Add.
				newGroup.setText("");
			}

			ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
		}
	};

}
