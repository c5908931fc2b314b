/*
 * Shows an event's tasks as an expandable list in which group header rows and task rows share
 * mData, indexed by adapter position. onCreateTypeViewHolder inflates a header or task layout by
 * view type, and onBindTypeViewHolder fills it from the EventTaskGroup or EventTask at that
 * position. setMyRole must be called with a non-null role before task rows are bound, because a
 * switch on a null string throws NullPointerException. setOnTaskOptionsClickListener must come
 * before task holders are created, since the listener is attached only at creation.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.application.Container;
import com.zentazo.android.bo.EventTaskGroup;
import com.zentazo.android.data.EventTask;
import com.zentazo.android.data.User;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.AppTintImageButton;
import com.zentazo.android.widgets.RoundedImageView;

import java.util.Locale;

public class EventTasksRecyclerAdapter extends ExpandableRecyclerAdapter<EventTaskGroup, EventTask> {

    /**
     * Compared against "host", "organizor" and "guest"; any other value is treated like "guest".
     */
    private String myRole;

    /**
     * Field initializers run after the superclass constructor returns, so both colours are
     * resolved from mContext as that constructor left it.
     */
    private int colorDeactivated = ContextCompat.getColor(mContext, R.color.colorDeactivated);
    private int colorActivated = ContextCompat.getColor(mContext, R.color.colorActivated);

    /**
     * Changing this later does not reach task holders that have already been created.
     */
    private View.OnClickListener onTaskOptionsClickListener;

    public EventTasksRecyclerAdapter(@NonNull Context context) {
        super(context);
    }

    public void setMyRole(String myRole) {
        this.myRole = myRole;
    }

    public void setOnTaskOptionsClickListener(View.OnClickListener onTaskOptionsClickListener) {
        this.onTaskOptionsClickListener = onTaskOptionsClickListener;
    }

    @Override
    public ViewHolderBinder onCreateTypeViewHolder(ViewGroup parent, int viewType) {
        ViewHolderBinder holder;
        switch (viewType) {
            case ITEM_VIEW_TYPE_PARENT:
                // The parent type is the group header row and the child type the task row;
                // onBindTypeViewHolder relies on the same codes.
                holder = new ViewHolderParent(this, mInflater.inflate(R.layout.item_task_header, parent, false));
                break;
            case ITEM_VIEW_TYPE_CHILD:
                // The listener is attached once per holder rather than on every bind; the row it
                // belongs to is available from the R.id.position tag that binding sets on more.
                holder = new ViewHolderChild(this, mInflater.inflate(R.layout.item_task_list, parent, false));
                ((ViewHolderChild) holder).more.setOnClickListener(onTaskOptionsClickListener);
                break;
            default:
                // An unknown view type yields no holder at all.
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public void onBindTypeViewHolder(ViewHolderBinder adh, int position, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE_PARENT: {
                ViewHolderParent aH = (ViewHolderParent) adh;
                aH.itemView.setTag(R.id.position, position);
                EventTaskGroup eGroup = (EventTaskGroup) mData.get(position);
                aH.name.setText(eGroup.getName());
                // Shows the child count in parentheses after a space, for example 3 tasks gives "
                // (3)"; Locale.ENGLISH keeps the digits ASCII.
                aH.count.setText(String.format(Locale.ENGLISH, " (%d)", eGroup.getChildren().size()));
                if (aH.expand != null) {
                    // An expanded group leaves the arrow at 0 degrees, and a collapsed one turns
                    // it 180 degrees.
                    if (eGroup.isExpanded())
                        aH.expand.setRotation(0);
                    else
                        aH.expand.setRotation(180);
                }
                aH.indicator.setVisibility(eGroup.isShowIndicator() ? View.VISIBLE : View.GONE);
                aH.expand.setVisibility((eGroup.isExpandable()) ? View.VISIBLE : View.GONE);
            }
            break;
            case ITEM_VIEW_TYPE_CHILD: {
                ViewHolderChild aCh = (ViewHolderChild) adh;
                aCh.itemView.setTag(R.id.position, position);
                aCh.more.setTag(R.id.position, position);
                EventTask task = (EventTask) mData.get(position);
                aCh.name.setText(task.getText());
                // The status must equal "done" ignoring case, so "DONE" shows completed and a null
                // status hides it. assigned then takes the opposite visibility, so exactly one of
                // the two checkboxes is shown.
                aCh.completed.setVisibility("done".equalsIgnoreCase(task.getStatus()) ? View.VISIBLE : View.GONE);
                aCh.assigned.setVisibility(aCh.completed.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // Decides whether the options button is enabled. Only the enabled state changes;
                // the listener stays attached in every case.
                switch (myRole) {
                    case "host": {
                        aCh.more.setEnabled(true);
                        break;
                    }
                    case "organizor": {
                        // An organizer may open options on an unassigned task or on one assigned
                        // to the current user. For example, an assignee id of null enables the
                        // button, and another user's id disables it.
                        if (task.getAssigneeId() == null || Container.USER.getId().equals(task.getAssigneeId())) {
                            aCh.more.setEnabled(true);
                        } else {
                            aCh.more.setEnabled(false);
                        }
                        break;
                    }
                    // Guests and every unrecognised role get a disabled button.
                    case "guest":
                    default: {
                        aCh.more.setEnabled(false);
                        break;
                    }
                }
                // The tint is read back from the enabled state just set, so the icon colour always
                // matches it.
                aCh.more.setImageTint(aCh.more.isEnabled() ? colorActivated : colorDeactivated);
                User assignee = task.getAssignee();
                // Clearing the image first keeps a recycled holder from still showing the previous
                // task's assignee before it is hidden.
                if (assignee == null) {
                    ViewUtils.clearResources(aCh.picture);
                    aCh.picture.setVisibility(View.GONE);
                } else {
                    aCh.picture.setVisibility(View.VISIBLE);
                    ViewUtils.loadPicturePrimary(aCh.picture, assignee);
                }
            }
            break;
        }
    }

    /**
     * Holds a group header row; its three fields are filled by the generated ViewHolderParent
     * binding.
     */
    static public class ViewHolderParent extends ViewHolderParentBinder {

        @BindView(R.id.indicator)
        ImageView indicator;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.count)
        TextView count;

        public ViewHolderParent(ExpandableRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);
        }
    }

    /**
     * Holds a task row; its five fields are filled by the generated ViewHolderChild binding.
     */
    static public class ViewHolderChild extends ViewHolderChildBinder {
        @BindView(R.id.completed)
        CheckBox completed;
        @BindView(R.id.assigned)
        CheckBox assigned;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.picture)
        RoundedImageView picture;
        @BindView(R.id.more)
        AppTintImageButton more;

        public ViewHolderChild(ExpandableRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);
        }
    }
}
