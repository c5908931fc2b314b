/*
 * Drives an expandable list in which each header row is an organizer, shown with picture, name and
 * phone, and the rows under it are that organizer's tasks, each with a done or assigned mark and
 * an options button. The base adapter supplies the mixed data list, the view types and the
 * inflater; this adapter creates a holder for each type and fills it on bind. The viewer's role
 * and the task options listener should be set before rows are created and bound. The listener is
 * attached once per holder, and the role decides for each task whether its options are enabled.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.application.Container;
import com.zentazo.android.bo.EventOrganizerGroup;
import com.zentazo.android.data.EventTask;
import com.zentazo.android.data.User;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.AppTintImageButton;
import com.zentazo.android.widgets.RoundedImageView;

/**
 * Expandable list with organizer header rows (ITEM_VIEW_TYPE_PARENT) and task rows
 * (ITEM_VIEW_TYPE_CHILD) under them.
 */
public class EventOrganizersRecyclerAdapter extends ExpandableRecyclerAdapter<EventOrganizerGroup, EventTask> {

    /**
     * Attached to each task row's options button when its holder is created, so holders made
     * before this is set keep the older value.
     */
    private View.OnClickListener onTaskOptionsClickListener;
    private String myRole;
    private int colorDeactivated;
    private int colorActivated;


    public EventOrganizersRecyclerAdapter(@NonNull Context context) {
        super(context);
        colorDeactivated = ContextCompat.getColor(mContext, R.color.colorDeactivated);
        colorActivated = ContextCompat.getColor(mContext, R.color.colorActivated);
    }


    /**
     * Read on every task row bind, and a null role throws NullPointerException in the string
     * switch. "host" enables options on every task, while "organizor" enables them only on tasks
     * assigned to the viewer.
     */
    public void setMyRole(String myRole) {
        this.myRole = myRole;
    }

    public void setOnTaskOptionsClickListener(View.OnClickListener onTaskOptionsClickListener) {
        this.onTaskOptionsClickListener = onTaskOptionsClickListener;
    }

    @Override
    public ViewHolderBinder onCreateTypeViewHolder(ViewGroup parent, int viewType) {
        ViewHolderBinder holder = null;
        switch (viewType)
        {
            // organizer header row
            case ITEM_VIEW_TYPE_PARENT:
                holder = new ViewHolderParent(this, mInflater.inflate(R.layout.item_organizer_header, parent, false));
                break;
            // task row
            case ITEM_VIEW_TYPE_CHILD:
                holder =  new ViewHolderChild(this, mInflater.inflate(R.layout.item_organizer_task, parent, false));
                ((ViewHolderChild) holder).more.setOnClickListener(onTaskOptionsClickListener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindTypeViewHolder(ViewHolderBinder viewHolder, int position, int viewType) {
        switch (viewType)
        {
            case ITEM_VIEW_TYPE_PARENT:
            {
                ViewHolderParent holder = (ViewHolderParent) viewHolder;
                holder.itemView.setTag(R.id.position, position);

                EventOrganizerGroup group = (EventOrganizerGroup) mData.get(position);
                User organizer = group.getOrganizer().getMember();


                // The header for the viewer's own group uses the format_my_tasks string with the
                // organizer's name, and other organizers show the plain name. The match compares
                // the viewer's id with getMemberId() of the group's organizer.
                if(Container.USER.getId().equals(group.getOrganizer().getMemberId()))
                    holder.name.setText(mContext.getString(R.string.format_my_tasks, organizer.getName()));
                else
                    holder.name.setText(organizer.getName());
                holder.number.setText(organizer.getDisplayPhone());

                ViewUtils.loadPicturePrimary(holder.picture, organizer);

                if(holder.expand != null)
                {
                    if(group.isExpanded())
                        holder.expand.setRotation(0);
                    else
                        holder.expand.setRotation(180);
                }

                holder.expand.setVisibility(group.isExpandable() ? View.VISIBLE : View.GONE);
                break;
            }
            case ITEM_VIEW_TYPE_CHILD:
            {
                ViewHolderChild holder = (ViewHolderChild) viewHolder;
                holder.itemView.setTag(R.id.position, position);
                // The options button carries the row position too, since the shared listener
                // receives only the button that was clicked.
                holder.more.setTag(R.id.position, position);

                EventTask task = (EventTask) mData.get(position);
                holder.name.setText(task.getText());
                // The status match ignores case, so "DONE" and "Done" both count as done. A null
                // status counts as not done, because equalsIgnoreCase returns false for null.
                if("done".equalsIgnoreCase(task.getStatus()))
                    holder.completed.setVisibility(View.VISIBLE);
                else
                    holder.completed.setVisibility(View.GONE);
                // assigned always takes the opposite visibility of completed, so each row shows
                // exactly one of the two check boxes.
                holder.assigned.setVisibility(holder.completed.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                // hosts manage all tasks, organizers only those assigned to them
                switch (myRole)
                {
                    case "host":
                        holder.more.setEnabled(true);
                        break;
                    case "organizor":
                        if(Container.USER.getId().equals(task.getAssigneeId()))
                            holder.more.setEnabled(true);
                        else
                            holder.more.setEnabled(false);
                        break;
                    case "guest":
                    default:
                        holder.more.setEnabled(false);
                        break;
                }
                // For example, an organizer viewing a task assigned to someone else gets a
                // disabled button tinted colorDeactivated.
                holder.more.setImageTint(holder.more.isEnabled() ? colorActivated : colorDeactivated);
                break;
            }
        }
    }


    public static class ViewHolderParent extends ViewHolderParentBinder {
        @BindView(R.id.picture) RoundedImageView picture;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.number) TextView number;


        public ViewHolderParent(ExpandableRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);
        }
    }

    /**
     * Task row holder whose views are filled from item_organizer_task through its binding class.
     */
    public static class ViewHolderChild extends ViewHolderChildBinder {
        @BindView(R.id.completed) AppCompatCheckBox completed;
        @BindView(R.id.assigned) AppCompatCheckBox assigned;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.more) AppTintImageButton more;


        public ViewHolderChild(ExpandableRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);

        }
    }
}
