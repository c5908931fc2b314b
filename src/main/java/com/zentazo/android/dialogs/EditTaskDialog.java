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
import com.zentazo.android.data.EventTask;

/**
 * Dialog for editing an EventTask's text. setTask and setDialogCallback must be called first:
 * onCreateDialog reads mTask and onClick calls the callback without a null check. One that the
 * system recreates without them closes.
 */
public class EditTaskDialog extends BaseFragmentDialog
{
    public EventTask getTask()
    {
        return mTask;
    }

    public void setTask(EventTask task)
    {
        mTask = task;
    }

    private EventTask mTask;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost its task and callback, so it closes.
        if (mTask == null)
        {
            setShowsDialog(false);
            dismiss();
        }
    }

    @BindView(R.id.text)
    EditText text;
    @BindView(R.id.text_input_layout)
    TextInputLayout textInputLayout;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.edit_task_title);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_task, null, false);
        ButterKnife.bind(this, contentView);
        builder.setView(contentView);

        text.setText(mTask.getText());
        // Puts the cursor after the prefilled text.
        text.setSelection(text.getText().length());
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
                // Input is trimmed, so whitespace-only text counts as empty.
                String sInput = text.getText().toString().trim();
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
                mDialogCallback.onButtonPressed(i, this);
                break;
        }

        // Dismisses after every button, including the empty-input case.
        dismiss();
    }
}
