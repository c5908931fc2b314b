/*
 * Builds an AlertDialog with one name field prefilled from the group and passes the trimmed new
 * name to the inherited callback. It sets no show listener, so the base class's button rewiring is
 * not used, and AlertDialog closes itself after each button press.
 */
package com.zentazo.android.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentazo.android.R;
import com.zentazo.android.data.ContactGroup;

/**
 * Dialog for renaming a ContactGroup. setGroup and setDialogCallback must be called first, because
 * both are dereferenced without null checks; one that the system recreates without them closes.
 */
public class RenameGroupDialog extends BaseFragmentDialog
{
    public ContactGroup getGroup()
    {
        return mGroup;
    }

    public void setGroup(ContactGroup group)
    {
        mGroup = group;
    }

    private ContactGroup mGroup;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost its group and callback, so it closes.
        if (mGroup == null)
        {
            // With showsDialog off, the fragment does not call onCreateDialog, which would
            // otherwise dereference the null mGroup.
            setShowsDialog(false);
            dismiss();
        }
    }

    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.name_input_layout)
    TextInputLayout nameInputLayout;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.group_name_title);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rename_group, null, false);
        // Binding must happen before name is used below, since it fills name and nameInputLayout
        // from contentView.
        ButterKnife.bind(this, contentView);
        builder.setView(contentView);

        name.setText(mGroup.getName());
        // Puts the cursor after the current name, so typing appends to it.
        name.setSelection(name.getText().length());
        builder.setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this).setCancelable(isCancelable());

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        switch (i)
        {
            case Dialog.BUTTON_POSITIVE:
                // Surrounding spaces are dropped: "  Family " is reported as "Family", while "   "
                // becomes empty.
                String sInput = name.getText().toString().trim();
                if (!sInput.isEmpty())
                {
                    mDialogCallback.onButtonPressed(i, this, sInput);
                }
                else
                {
                    // Empty input is reported as the neutral button
                    mDialogCallback.onButtonPressed(Dialog.BUTTON_NEUTRAL, this);
                }
                break;
            default:
                // The negative button, like any other non-positive id, reaches the callback with
                // no extra params.
                mDialogCallback.onButtonPressed(i, this);
                break;
        }

        dismiss();
    }
}
