/*
 * Shows a menu of options as a dropdown beside an anchor view, with an arrow pointing at the
 * anchor. prepare inflates the layout, binds the container and list and creates the adapter, after
 * which subclasses add their items; show displays the popup only when at least one item exists.
 * Picking an item dismisses the popup and passes the item to the callback.
 */
package com.zentazo.android.popups;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentazo.android.R;
import com.zentazo.android.adapter.BaseRecyclerAdapter;
import com.zentazo.android.adapter.PopupMenuRecyclerAdapter;
import com.zentazo.android.bo.PopupMenuItem;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.PopupFrameLayout;

public class AppMoreOptionsPopup extends AppPopupWindow {

    /**
     * Null until the first show runs prepare; subclasses add items to it once super.prepare()
     * returns.
     */
    protected PopupMenuRecyclerAdapter mPopupMenuRecyclerAdapter;

    @BindView(R.id.container) PopupFrameLayout container;
    @BindView(R.id.popup_menu) RecyclerView popupMenu;


    public AppMoreOptionsPopup(Context context) {
        super(context);
    }


    @Override
    protected void prepare() throws Exception {
        super.prepare();

        setFocusable(true);

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_menu_more_options, null, false);

        ButterKnife.bind(this, mContentView);
        setContentView(mContentView);

        // init popup menu recycler view
        mPopupMenuRecyclerAdapter = new PopupMenuRecyclerAdapter(mContext);
        mPopupMenuRecyclerAdapter.setOnItemClickListener(onPopupItemClickListener);
        mPopupMenuRecyclerAdapter.initAdapter(popupMenu);
        mPopupMenuRecyclerAdapter.addItemDivider(ContextCompat.getDrawable(mContext, R.drawable.divider_popup_menu));
    }


    @Override
    public void show(View anchor) {
        super.show(anchor);

        if (mPopupMenuRecyclerAdapter.getItemCount() > 0) {
            showAsDropDown();
        }

    }

    protected void showAsDropDown() {

        int anchorWidth = mAnchorView.getWidth();
        int anchorPaddingLeft = mAnchorView.getPaddingLeft();
        int anchorPaddingRight = mAnchorView.getPaddingRight();

        // Shrinks the width by the padding difference so the center falls on the padded content,
        // e.g. width 100 with paddings 20 and 8 gives 88.
        if (anchorPaddingLeft != anchorPaddingRight) {
            if (anchorPaddingLeft > anchorPaddingRight) {
                anchorWidth -= (anchorPaddingLeft - anchorPaddingRight);
            } else if (anchorPaddingRight > anchorPaddingLeft) {
                anchorWidth -= (anchorPaddingRight - anchorPaddingLeft);
            }
        }

        int[] location2 = new int[2];
        mAnchorView.getLocationInWindow(location2);

        int anchorCenterFromRight = anchorWidth / 2;
        // Distance from the anchor's right edge to the screen's right edge, e.g. 1080 - 900 - 88 =
        // 92, so the container's right edge lines up with the anchor.
        int rightMargin = ViewUtils.getScreenWidth(mContext) - location2[0] - anchorWidth;

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();

        marginLayoutParams.rightMargin = rightMargin;

        // place the arrow under the center of the anchor
        container.setArrowCenterFromRight(anchorCenterFromRight);

        // try to determine if we need to be displayed below or over the anchor View
        int[] location = new int[2];
        mAnchorView.getLocationInWindow(location);

        // force measurement to know popup height value
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int yOffset = 0;
        int screenHeight = ViewUtils.getScreenHeight(mContext);


        // Starts one stroke width below the anchor; the arrow stays unreversed unless the flip
        // below applies.
        yOffset = mContext.getResources().getDimensionPixelSize(R.dimen.stroke);
        container.setReverse(false);

        // When the popup would reach past 90% of the screen height it is flipped above the anchor:
        // e.g. anchor top 1500 plus height 400 exceeds 1800 on a 2000 screen, so yOffset becomes
        // -(stroke + anchor height + 400) and the arrow is reversed.
        if (((location[1] + container.getMeasuredHeight()) > 0.9 * screenHeight)) {
            yOffset += mAnchorView.getHeight() + container.getMeasuredHeight();
            yOffset = -yOffset;
            container.setReverse(true);
        }

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        showAsDropDown(mAnchorView, 0, yOffset);
    }


    /**
     * Dismisses first, whether or not a callback is set.
     */
    private BaseRecyclerAdapter.OnItemClickListener<PopupMenuItem> onPopupItemClickListener = (adapter, view, position, item) -> {

        // close popup
        AppMoreOptionsPopup.this.dismiss();
        if (mPopupCallback != null) {
            mPopupCallback.onButtonPressed(item, AppMoreOptionsPopup.this);
        }
    };

}
