/*
 * Offers rename, edit and delete for a group, always the same three items in that order, so the
 * popup is always shown when asked.
 */
package com.zentazo.android.popups;

import android.content.Context;

import com.zentazo.android.R;
import com.zentazo.android.bo.PopupMenuItem;

public class GroupOptionsPopup extends AppMoreOptionsPopup {

    public GroupOptionsPopup(Context context) {
        super(context);
    }

    @Override
    protected void prepare() throws Exception {
        super.prepare();

        // Added in one call after super.prepare() has created the adapter.
        mPopupMenuRecyclerAdapter.add(new PopupMenuItem[]{
                new PopupMenuItem(R.drawable.ic_edit_black_18dp, mContext.getString(R.string.menu_rename_group), "RENAME"),
                new PopupMenuItem(R.drawable.ic_list_black_18dp, mContext.getString(R.string.menu_edit_group), "EDIT"),
                new PopupMenuItem(R.drawable.ic_clear_black_18dp, mContext.getString(R.string.menu_delete_group), "DELETE"),
        });

    }


}
