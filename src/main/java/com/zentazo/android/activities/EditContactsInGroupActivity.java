/*
 * Lets the user add contacts to, and remove them from, one contact group whose id arrives as an
 * intent extra. onCreate loads the group from the local database and builds a second, unsaved
 * section holding the contacts not in it. Both sections are shown as fixed, expanded parents of
 * one adapter, which the search box filters. Checking rows fills mSelection and reveals the add
 * button. The add and remove server calls share one progress dialog and, on a true status, update
 * local records, move rows between the two sections and post the changed members on RxBus.
 */
package com.zentazo.android.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zentazo.android.R;
import com.zentazo.android.adapter.GroupsRecyclerAdapter;
import com.zentazo.android.adapter.MyGroupsRecyclerAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.data.ContactGroupMember;
import com.zentazo.android.dialogs.AlertFragmentDialog;
import com.zentazo.android.dialogs.BaseFragmentDialog;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.CollectionUtils;
import com.zentazo.android.widgets.AppTintImageButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class EditContactsInGroupActivity extends BaseCompatActivity implements TextWatcher,
        GroupsRecyclerAdapter.SelectionCallback {
    /**
     * Key for the group id extra; onCreate throws when it is missing or zero.
     */
    public static final String EXTRA_GROUP_ID = "GROUP_ID";

    @BindView(R.id.search_text)
    EditText searchText;
    @BindView(R.id.clear_button)
    AppTintImageButton clearButton;
    @BindView(R.id.add)
    Button add;
    @BindView(R.id.contacts_list)
    RecyclerView contactsList;

    private Long mGroupId;
    /**
     * Members checked in the adapter, in check order until the add callback sorts them. The list
     * sets the add button's label and visibility and supplies the user ids sent to the server.
     */
    private List<ContactGroupMember> mSelection;
    private MyGroupsRecyclerAdapter mGroupsAdapter;
    private ContactGroup mGroup;
    /**
     * Group built in onCreate to hold the contacts not in mGroup. It is never saved here and
     * serves only as the adapter's second section.
     */
    private ContactGroup mOtherContacts;

    /**
     * Handles the add response. The progress dialog is hidden and the tags are cleared whatever
     * the status, but local data changes only when the status is true.
     */
    private RetrofitCallback<RetrofitJSONResponse> onAddContactsCallback = new RetrofitCallback<RetrofitJSONResponse>
            (mRetrofitCallbackHandler) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse res = response.body();
            if (res.status()) {
                // Orders the selection by current adapter position so members move in the order
                // they were listed. For example, rows checked at positions 7 and then 3 are moved
                // as 3, 7.
                Collections.sort(mSelection, (lhs, rhs) -> Integer.valueOf(mGroupsAdapter.indexOf(lhs))
                        .compareTo(mGroupsAdapter.indexOf(rhs)));
                for (ContactGroupMember contact : mSelection) {
                    // Flips the flags so the moved row becomes removable instead of selectable;
                    // the remove callback sets the reverse.
                    contact.getContact().setSelectable(false);
                    contact.getContact().setRemovable(true);
                    contact.setGroupId(mGroupId);
                    contact.save();
                    mGroupsAdapter.moveChild(mOtherContacts, mGroup, contact);
                    // Posts a copy freshly loaded by id after the save, not the in-memory object.
                    RxBus.getInstance().send(Injector.getInstance().getDatabase().load(ContactGroupMember.class, contact
                            .getId()));
                }
                mGroup.save();
                // Selection is cleared in the adapter and locally only after every member has
                // moved, so the loop above still sees all of them.
                mGroupsAdapter.clearSelection();
                mSelection.clear();
            }
            clearTags();
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };

    private View.OnClickListener onRemoveContactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the row position stored on the clicked view under the R.id.position tag key.
            // If no member is found at that position, no dialog is shown.
            int position = (int) v.getTag(R.id.position);
            ContactGroupMember member = (ContactGroupMember) mGroupsAdapter.getItem(position);
            if (member != null) {
                final AlertFragmentDialog dialog = new AlertFragmentDialog();
                dialog.setTitle(getString(R.string.remove_from_group_title));
                dialog.setMessage(getString(R.string.remove_from_group_format, member.getContact().getName()));
                dialog.setPositiveButtonText(getString(R.string.yes));
                dialog.setNegativeButtonText(getString(R.string.no));
                // The member is stored as the dialog's first tag so the dialog callback can read
                // it back with getTagAt(0).
                dialog.addTag(member);
                dialog.setDialogCallback(onRemoveContactDialogCallback);
                dialog.showDialog(getSupportFragmentManager());
            }
        }
    };


    private BaseFragmentDialog.DialogCallback onRemoveContactDialogCallback = new BaseFragmentDialog.DialogCallback() {
        @Override
        public void onButtonPressed(int whichButton, BaseFragmentDialog dialog, Object... result) {
            // Only the positive button starts a request; any other button matches no case and does
            // nothing here.
            switch (whichButton) {
                case AlertDialog.BUTTON_POSITIVE:
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
                            getString(R.string.progress_dialog_please_wait));
                    ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

                    ContactGroupMember contact = (ContactGroupMember) dialog.getTagAt(0);
                    // Tags are cleared before adding, so tag 0 in the response callback is this
                    // member. The response callback clears them again when it finishes.
                    onRemoveContactCallback.clearTags();
                    onRemoveContactCallback.addTag(contact);
                    // The server request names the group id and the contact's user id, not the
                    // member id.
                    ServerCom.getInstance().removeContactFromGroup(mGroupId, contact.getContact().getUser().getId(),
                            onRemoveContactCallback);

                    break;
            }
        }
    };

    private RetrofitCallback<RetrofitJSONResponse> onRemoveContactCallback = new RetrofitCallback<RetrofitJSONResponse>
            (mRetrofitCallbackHandler) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse res = response.body();
            if (res.status()) {

                ContactGroupMember contact = (ContactGroupMember) getTagAt(0);
                Contact c = contact.getContact();

                // Reverses the add callback's flags so the row can be selected again in the
                // other-contacts section.
                c.setSelectable(true);
                c.setRemovable(false);
                // The local member record is deleted before it is posted on RxBus and moved back,
                // so listeners receive the deleted object.
                contact.delete();
                RxBus.getInstance().send(contact);

                mGroupsAdapter.moveChild(mGroup, mOtherContacts, contact);
                mGroup.save();
            }
            clearTags();
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before searchText and the add button are used below.
        bind(R.layout.activity_edit_contacts_in_group);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra reads as 0, and absent extras leave mGroupId null. Both cases throw
            // next, so the activity cannot continue without a group id.
            mGroupId = extras.getLong(EXTRA_GROUP_ID, 0);
        }

        if (mGroupId == null || mGroupId == 0) {
            throw new RuntimeException("Group id must be isValid");
        }

        setDisplayHomeAsUpEnabled(true);
        setDisplayShowTitleEnabled(false);

        // One progress dialog is shared by the add and remove requests, and both callbacks hide it
        // through this handler.
        mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));

        // Created before the adapter is given this activity as its selection callback, since that
        // callback appends to this list.
        mSelection = new ArrayList<>();

        searchText.addTextChangedListener(this);

        // The group must already exist in the local database; an id with no stored group throws.
        mGroup = Injector.getInstance().getDatabase().load(ContactGroup.class, mGroupId);

        if (mGroup == null) {
            throw new RuntimeException("Group id must be isValid server id");
        }

        mOtherContacts = new ContactGroup();
        mOtherContacts.setName(getString(R.string.title_other_contacts));

        mGroupsAdapter = new MyGroupsRecyclerAdapter(getContext());
        mGroupsAdapter.setSelectionCallback(this);
        mGroupsAdapter.setOnParentClickListener(null);
        mGroupsAdapter.setOnRemoveContactClickListener(onRemoveContactClickListener);
        mGroupsAdapter.initAdapter(contactsList);
        mGroupsAdapter.addItemDividerDefault();

        setGroupData();
    }

    @OnClick(R.id.add)
    public void onAddClick() {
        // Sends the user ids of all selected contacts in one request. The add button is visible
        // only while the selection is non-empty.
        ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
                getString(R.string.progress_dialog_please_wait));
        ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

        ServerCom.getInstance().addContactsToGroup(mGroupId, CollectionUtils.getContactUserIdsAsList(mSelection),
                onAddContactsCallback);
    }

    @Override
    public void onContactSelectionChanged(ContactGroupMember contact, boolean isChecked) {
        // Keeps the button label equal to the selection size. Checking two rows reads 2;
        // unchecking one reads 1 with the button still shown; unchecking the last hides it.
        if (isChecked) {
            mSelection.add(contact);
            add.setVisibility(View.VISIBLE);
        } else {
            mSelection.remove(contact);
            if (mSelection.isEmpty()) {
                add.setVisibility(View.GONE);
            }
        }

        add.setText(getString(R.string.add_format, mSelection.size()));
    }

    @Override
    public void onContactSelectionClear() {
        // The label is not updated here; the next selection change rewrites it before the button
        // is shown again.
        mSelection.clear();
        add.setVisibility(View.GONE);
    }

    @OnClick(R.id.clear_button)
    public void onClearButtonClick() {
        // Setting empty text fires onTextChanged, which hides this button and filters with an
        // empty string.
        searchText.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s and trims it. So "  ab " filters by "ab", and
        // whitespace-only text hides the clear button.
        String filter = searchText.getText().toString().trim();
        clearButton.setVisibility(filter.isEmpty() ? View.GONE : View.VISIBLE);
        mGroupsAdapter.filter(filter);
    }

    @Override
    public void afterTextChanged(Editable s) {}

    private void setGroupData() {
        // The other-contacts section gets every local contact not already in mGroup. Each is
        // wrapped in an unsaved member pointing at mOtherContacts.
        List<Contact> contacts = Injector.getInstance().getDatabase().getContactsNotInGroup(mGroup.getId());
        List<ContactGroupMember> members = new ArrayList<>();

        for (Contact contact : contacts) {
            ContactGroupMember member = new ContactGroupMember();
            member.setGroupId(mOtherContacts.getId());
            member.setContactId(contact.getId());
            member.setContact(contact);
            members.add(member);
        }

        mOtherContacts.setMembers(members);

        List<ContactGroup> groups = new ArrayList<>();
        groups.add(mGroup);
        groups.add(mOtherContacts);

        // Both sections stay expanded, cannot collapse, and show no count or options.
        for (ContactGroup group : groups) {
            group.setShowCount(false);
            group.setShowOptions(false);
            group.setExpandable(false);
            group.setExpanded(true);
        }

        // The two sections get opposite values for the two flags.
        mGroupsAdapter.setProperties(mGroup, false, true);
        mGroupsAdapter.setProperties(mOtherContacts, true, false);
        mGroupsAdapter.setParents(groups);

        // Any earlier filter is reset once the new sections are in place.
        mGroupsAdapter.clearFilters();
    }
}
