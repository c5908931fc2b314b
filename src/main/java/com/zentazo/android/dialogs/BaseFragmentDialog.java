/*
 * Shared base for the app's DialogFragment dialogs, holding an anchor view, an open list of tag
 * objects and a DialogCallback that subclasses report button presses to. When a subclass registers
 * this class as an AlertDialog's show listener, onShow routes each present button through onClick.
 * The dialog then closes only when onClick calls dismiss. The base onClick notifies the callback
 * and then always dismisses.
 */
package com.zentazo.android.dialogs;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentDialog extends DialogFragment implements DialogInterface.OnShowListener,
        DialogInterface.OnClickListener
{
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    protected View mAnchorView = null;
    protected DialogCallback mDialogCallback = null;
    /**
     * Tags keep insertion order and may repeat. getTags hands out this same list, so changes made
     * by callers affect the dialog.
     */
    protected List<Object> mTagsList = new ArrayList<>();

    /**
     * Each button field stays null until onShow runs for an AlertDialog, and also stays null when
     * the dialog lacks that button.
     */
    @Nullable
    protected Button mButtonPositive;
    @Nullable
    protected Button mButtonNegative;
    @Nullable
    protected Button mButtonNeutral;

    /**
     * Get anchor view
     * @return A view
     */
    public View getAnchorView()
    {
        return mAnchorView;
    }

    /**
     * Sets the anchor view.
     * @param anchorView Anchor view
     */
    public void setAnchorView(View anchorView)
    {
        mAnchorView = anchorView;
    }

    /**
     * Get list of tags
     * @return List of tags
     */
    public List<Object> getTags()
    {
        return mTagsList;
    }

    /**
     * Get tag at index
     * @param index Index of tag
     * @return Tag
     */
    public Object getTagAt(int index)
    {
        Object ret =  null;

        // Out-of-range indexes give null instead of throwing: with two tags, index 2 or -1 returns
        // null.
        if (index >= 0 && index < mTagsList.size()) ret = mTagsList.get(index);

        return ret;
    }

    /**
     * Remove a tag from the list, if it exists
     * @param tag A tag object
     * @return Whether successful or not
     */
    public boolean removeTag(Object tag)
    {
        // Removes only the first tag equal to the argument, and returns false when none matches.
        return mTagsList.remove(tag);
    }

    /**
     * Adds a tag to the end of the list
     * @param tag A tag object
     * @return Whether successful or not
     */
    public boolean addTag(Object tag)
    {
        return mTagsList.add(tag);
    }

    public DialogCallback getDialogCallback()
    {
        return mDialogCallback;
    }

    public void setDialogCallback(DialogCallback dialogCallback)
    {
        mDialogCallback = dialogCallback;
    }


    public void showDialog(FragmentManager fragmentManager)
    {
        // Dialogs of the same class are added under the same tag.
        super.show(fragmentManager, getClass().getSimpleName());
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        try
        {
            if (dialog instanceof AlertDialog)
            {
                AlertDialog _ad = (AlertDialog) dialog;

                mButtonPositive = _ad.getButton(DialogInterface.BUTTON_POSITIVE);
                // A View listener on the button replaces AlertDialog's own handler, which would
                // close the dialog after every click, so onClick decides whether to dismiss.
                if (mButtonPositive != null) mButtonPositive.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        BaseFragmentDialog.this.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    }
                });

                mButtonNegative = _ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (mButtonNegative != null) mButtonNegative.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        BaseFragmentDialog.this.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                    }
                });

                mButtonNeutral = _ad.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (mButtonNeutral != null) mButtonNeutral.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        BaseFragmentDialog.this.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
                    }
                });
            }
        }
        catch (Exception e)
        {
            // Failures are only printed, so buttons not yet rewired keep their default handling.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // The callback runs before dismiss and receives the button id with no extra params.
        if (mDialogCallback != null) mDialogCallback.onButtonPressed(i, BaseFragmentDialog.this);

        BaseFragmentDialog.this.dismiss();
    }

    public interface DialogCallback
    {
        /**
         * id is a DialogInterface button constant; subclasses pass results such as the entered
         * text in params.
         */
        void onButtonPressed(int id, BaseFragmentDialog dialog, Object... params);
    }
}
