/*
 * Offers edit and delete actions on an event to its host. Other roles get no items, so show leaves
 * the popup hidden; setEvent must come before the first show.
 */
package com.zentazo.android.popups;

import android.content.Context;

import com.zentazo.android.R;
import com.zentazo.android.bo.PopupMenuItem;
import com.zentazo.android.data.Event;

public class EventOptionsPopup extends AppMoreOptionsPopup {

    private Event mEvent;

    public Event getEvent() {
        return mEvent;
    }

    public void setEvent(Event event) {
        mEvent = event;
    }


    public EventOptionsPopup(Context context) {
        super(context);
    }

    @Override
    protected void prepare() throws Exception {
        super.prepare();

        // if logged user is HOST of this event
        if ("host".equals(mEvent.getMyRole())) {
            // The string keys EDIT and DELETE are what the callback receives on the chosen item.
            mPopupMenuRecyclerAdapter.add(new PopupMenuItem(R.drawable.svg_icon_edit_task_light_grey_5, mContext.getString(R.string.menu_edit_event), "EDIT"));
            mPopupMenuRecyclerAdapter.add(new PopupMenuItem(R.drawable.svg_icon_remove_task_light_grey_5, mContext.getString(R.string.menu_remove_event), "DELETE"));
        }
    }
}
