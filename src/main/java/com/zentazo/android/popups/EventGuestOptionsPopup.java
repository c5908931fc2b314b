/*
 * Offers host actions on one guest of an event. setEvent and setGuest must be called before the
 * first show, since prepare reads both and runs only then.
 */
package com.zentazo.android.popups;

import android.content.Context;

import com.zentazo.android.R;
import com.zentazo.android.application.Container;
import com.zentazo.android.bo.PopupMenuItem;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventGuest;

public class EventGuestOptionsPopup extends AppMoreOptionsPopup {

    private Event mEvent;
    private EventGuest mGuest;


    public Event getEvent() {
        return mEvent;
    }

    public void setEvent(Event event) {
        mEvent = event;
    }

    public EventGuest getGuest() {
        return mGuest;
    }

    public void setGuest(EventGuest guest) {
        mGuest = guest;
    }



    public EventGuestOptionsPopup(Context context) {
        super(context);
    }

    @Override
    protected void prepare() throws Exception {
        super.prepare();

        // if logged user is HOST of this event
        if ("host".equals(mEvent.getMyRole()) && !Container.USER.getId().equals(mGuest.getMemberId())) {

            // if guest has accepted, then we can give to him the role of 'organizor' or remove guest
            if(mGuest.getStatus().equals("accepted")){

                // An accepted organizer gets only REMOVE_ORGANIZER; any other accepted guest gets
                // MAKE_ORGANIZER then DELETE; a guest of any other status gets DELETE alone. A
                // host looking at their own entry, or any non-host, gets no items, so the popup is
                // not shown.
                if (mGuest.getRole().equals("organizor")) {
                    mPopupMenuRecyclerAdapter.add(new PopupMenuItem(0, mContext.getString(R.string.menu_remove_organizer), "REMOVE_ORGANIZER"));
                }else{
                    mPopupMenuRecyclerAdapter.add(new PopupMenuItem(0, mContext.getString(R.string.menu_make_organizer), "MAKE_ORGANIZER"));
                    mPopupMenuRecyclerAdapter.add(new PopupMenuItem(0, mContext.getString(R.string.menu_remove_guest), "DELETE"));
                }

            } else{
                mPopupMenuRecyclerAdapter.add(new PopupMenuItem(0, mContext.getString(R.string.menu_remove_guest), "DELETE"));
            }


        }

    }
}
