/*
 * Drives an expandable guest list in which group header rows show a group's name, guest count and
 * flags, and guest rows show a member's picture, name, phone and role label. The base adapter
 * supplies the mixed list of groups and guests in mData, the view type for each position and the
 * inflater. This adapter builds a holder for each view type and fills it on bind. Callers should
 * set the viewer's role and the options click listener before rows are created and bound: the
 * listener is attached once per holder at creation, and the role decides on each bind whether a
 * guest's options button is enabled.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.application.Container;
import com.zentazo.android.bo.EventGuestGroup;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.User;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.AppTintImageButton;
import com.zentazo.android.widgets.RoundedImageView;

import java.util.Locale;

/**
 * Expandable list of guest groups. View type ITEM_VIEW_TYPE_PARENT is a group header row and
 * ITEM_VIEW_TYPE_CHILD is a guest row under it.
 */
public class EventGuestsRecyclerAdapter extends ExpandableRecyclerAdapter<EventGuestGroup, EventGuest> {


    private View.OnClickListener onGuestOptionsClickListener;
    private String myRole;
    /**
     * Tint colours are resolved once in the constructor and show whether a guest row's options
     * button is enabled.
     */
    private int colorDeactivated;
    private int colorActivated;


    public EventGuestsRecyclerAdapter(@NonNull Context context) {
        super(context);
        colorDeactivated = ContextCompat.getColor(mContext, R.color.colorDeactivated);
        colorActivated = ContextCompat.getColor(mContext, R.color.colorActivated);
    }


    /**
     * Read each time a guest row is bound, so it must be set first, because a switch on a null
     * string throws NullPointerException. Only "host" can enable options; "organizor", "guest" and
     * any other value disable them.
     */
    public void setMyRole(String myRole) {
        this.myRole = myRole;
    }

    /**
     * Attached to each guest row's options button when its holder is created, so holders made
     * before this call keep the earlier value.
     */
    public void setOnGuestOptionsClickListener(View.OnClickListener onGuestOptionsClickListener) {
        this.onGuestOptionsClickListener = onGuestOptionsClickListener;
    }

    @Override
    public ViewHolderBinder onCreateTypeViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the parent and child types yields null.
        ViewHolderBinder holder = null;
        switch (viewType)
        {
            // group header row
            case ITEM_VIEW_TYPE_PARENT:
                holder = new ViewHolderParent(this, mInflater.inflate(R.layout.item_guest_header, parent, false));
                break;
            // guest row
            case ITEM_VIEW_TYPE_CHILD:
                holder = new ViewHolderChild(this, mInflater.inflate(R.layout.item_guest_list, parent, false));
                ((ViewHolderChild) holder).more.setOnClickListener(onGuestOptionsClickListener);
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
                // Tags the row with its adapter position under R.id.position, so code given only
                // the view can find its entry in mData.
                holder.itemView.setTag(R.id.position, position);

                EventGuestGroup group = (EventGuestGroup) mData.get(position);
                holder.name.setText(group.getName());
                // Locale.ENGLISH keeps the digits ASCII; a group with 3 guests shows " (3)" after
                // its name.
                holder.count.setText(String.format(Locale.ENGLISH," (%d)", group.getChildren().size()));

                if(holder.expand != null)
                {
                    // Expanded groups show the expand arrow unrotated, and collapsed ones show it
                    // turned by 180 degrees.
                    if(group.isExpanded())
                        holder.expand.setRotation(0);
                    else
                        holder.expand.setRotation(180);
                }

                holder.indicator.setVisibility(group.isShowIndicator() ? View.VISIBLE : View.GONE);
                holder.expand.setVisibility(group.isExpandable() ? View.VISIBLE : View.GONE);
                break;
            }
            case ITEM_VIEW_TYPE_CHILD:
            {
                ViewHolderChild holder = (ViewHolderChild) viewHolder;
                holder.itemView.setTag(R.id.position, position);
                // The options button carries the same position tag, since the shared listener
                // receives only the button that was clicked.
                holder.more.setTag(R.id.position, position);

                EventGuest invitee = (EventGuest) mData.get(position);
                User member = invitee.getMember();
                holder.name.setText(member.getName());
                holder.number.setText(member.getDisplayPhone());


                // only a host may manage guests, and not their own entry
                switch (myRole)
                {
                    case "host":
                        if(!Container.USER.getId().equals(member.getId()))
                            holder.more.setEnabled(true);
                        else
                            holder.more.setEnabled(false);
                        break;
                    case "organizor":
                    case "guest":
                    default:
                        holder.more.setEnabled(false);
                        break;
                }
                // The tint follows the state just set: a host viewing another member's row gets
                // colorActivated, and every other case gets colorDeactivated.
                holder.more.setImageTint(holder.more.isEnabled() ? colorActivated : colorDeactivated);

                ViewUtils.loadPicturePrimary(holder.picture, member);

                // Holders are reused, so each branch sets the label's visibility. "host" and
                // "organizor" show a coloured label with the matching text, while "guest" and
                // unknown roles hide it.
                switch (invitee.getRole())
                {
                    case "host":
                        holder.role.setBackgroundResource(R.drawable.bg_label_host);
                        holder.role.setText(R.string.host);
                        holder.role.setVisibility(View.VISIBLE);
                        break;
                    case "organizor":
                        holder.role.setBackgroundResource(R.drawable.bg_label_organizer);
                        holder.role.setText(R.string.organizer);
                        holder.role.setVisibility(View.VISIBLE);
                        break;
                    case "guest":
                    default:
                        holder.role.setVisibility(View.GONE);
                        break;
                }
                break;
            }
        }
    }


    public static class ViewHolderParent extends ViewHolderParentBinder {
        @BindView(R.id.indicator) ImageView indicator;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.count) TextView count;


        public ViewHolderParent(ExpandableRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);
        }
    }

    /**
     * Guest row holder whose views are looked up by id in item_guest_list through its binding
     * class, so the layout must contain every bound id.
     */
    public static class ViewHolderChild extends ViewHolderChildBinder {
        @BindView(R.id.picture) public RoundedImageView picture;
        @BindView(R.id.checkbox) AppTintImageButton checkbox;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.number) TextView number;
        @BindView(R.id.role) TextView role;
        @BindView(R.id.more) AppTintImageButton more;


        public ViewHolderChild(ExpandableRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);
        }
    }




}
