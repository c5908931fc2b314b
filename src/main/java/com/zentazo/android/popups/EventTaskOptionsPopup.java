/*
 * Builds the action menu for one task of an event from the user's role on the event, whether the
 * task has an assignee, whether the user is that assignee and whether its status is done. setEvent
 * and setTask must be called before the first show. Roles other than host and organizor add
 * nothing, so the popup stays hidden.
 */
package com.zentazo.android.popups;

import android.content.Context;

import com.zentazo.android.R;
import com.zentazo.android.application.Container;
import com.zentazo.android.bo.PopupMenuItem;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventTask;

public class EventTaskOptionsPopup extends AppMoreOptionsPopup {


    private Event mEvent;
    private EventTask mTask;


    public Event getEvent() {
        return mEvent;
    }

    public void setEvent(Event event) {
        mEvent = event;
    }

    public EventTask getTask() {
        return mTask;
    }

    public void setTask(EventTask task) {
        mTask = task;
    }


    public EventTaskOptionsPopup(Context context) {
        super(context);
    }


    @Override
    protected void prepare() throws Exception {
        super.prepare();

        switch (mEvent.getMyRole()){
            case "host":

                // A host on a task with no assignee and a status other than done, e.g., gets
                // ASSIGN_TASK, PICK_TASK, EDIT and DELETE, in that order.
                if(mTask.getAssignee() == null){
                    mPopupMenuRecyclerAdapter.add(new PopupMenuItem(R.drawable.svg_icon_assign_task_light_grey_5, mContext.getString(R.string.menu_assign_task), "ASSIGN_TASK"));
                    mPopupMenuRecyclerAdapter.add(new PopupMenuItem(R.drawable.svg_icon_pick_task_light_grey_5, mContext.getString(R.string.menu_pick_task), "PICK_TASK"));
                }

                // The complete/incomplete toggle appears only for the assignee; it offers
                // IN_COMPLETE when status is exactly "done" and COMPLETE otherwise.
                if(Container.USER.getId().equals(mTask.getAssigneeId())) {
                    if("done".equals(mTask.getStatus())){
                        mPopupMenuRecyclerAdapter.add(new PopupMenuItem(R.drawable.svg_icon_task_mark_incomplete_light_grey_5, mContext.getString(R.string.menu_in_complete_task), "IN_COMPLETE"));
                    }else{
                        mPopupMenuRecyclerAdapter.add(new PopupMenuItem(R.drawable.svg_icon_task_mark_complete_light_grey_5, mContext.getString(R.string.menu_complete_task), "COMPLETE"));
                    }
                }

                // A done task cannot be edited or removed from here, so a host assigned a done
                // task sees only IN_COMPLETE.
                if(!"done".equals(mTask.getStatus())) {
                    mPopupMenuRecyclerAdapter.add(new PopupMenuItem(R.drawable.svg_icon_edit_task_light_grey_5, mContext.getString(R.string.menu_edit_task), "EDIT"));
                    mPopupMenuRecyclerAdapter.add(new PopupMenuItem(R.drawable.svg_icon_remove_task_light_grey_5, mContext.getString(R.string.menu_remove_task), "DELETE"));
                }

                break;


            // Organizers get no assign, edit or delete items, only picking an unassigned task and
            // toggling their own.
            case "organizor":

                if (mTask.getAssignee() == null) {
                    mPopupMenuRecyclerAdapter.add(new PopupMenuItem(R.drawable.svg_icon_pick_task_light_grey_5, mContext.getString(R.string.menu_pick_task), "PICK_TASK"));
                }

                if (Container.USER.getId().equals(mTask.getAssigneeId())) {

                    if ("done".equals(mTask.getStatus())) {
                        mPopupMenuRecyclerAdapter.add(new PopupMenuItem(R.drawable.svg_icon_task_mark_incomplete_light_grey_5, mContext.getString(R.string.menu_in_complete_task), "IN_COMPLETE"));
                    } else {
                        mPopupMenuRecyclerAdapter.add(new PopupMenuItem(R.drawable.svg_icon_task_mark_complete_light_grey_5, mContext.getString(R.string.menu_complete_task), "COMPLETE"));
                    }
                }
                break;

        }
    }
}
