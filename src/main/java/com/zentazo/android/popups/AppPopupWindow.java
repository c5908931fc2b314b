/*
 * Base for the app's popups: it keeps the context, content view, anchor, a callback and a list of
 * attached objects, and prepares lazily. show runs prepare only while mContentView is null, so a
 * subclass prepare must set mContentView or it runs again on each show; the anchor is recorded
 * after that.
 */
package com.zentazo.android.popups;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import com.zentazo.android.R;
import com.zentazo.android.bo.PopupMenuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AppPopupWindow extends PopupWindow {

    protected Context mContext;

    protected View mContentView;

    /**
     * Objects attached to this popup, its anchor view and its callback
     */
    protected List<Object> mTagsList = new ArrayList<>();
    protected View mAnchorView = null;
    protected PopupCallback mPopupCallback = null;

    protected AppPopupWindow(Context context) {
        super(context);

        mContext = context;
        mContentView = null;
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    public void setAnchorView(View anchor) {
        mAnchorView = anchor;
    }

    /*
     *  Helpers used to store several objects locally
     */

    public List<Object> getTags() {
        return mTagsList;
    }

    public Object getTagAt(int position) {
        // Out-of-range positions, including any position on an empty list, give null rather than
        // throwing.
        if ((position < 0) || (position >= mTagsList.size())) {
            return null;
        }

        return mTagsList.get(position);
    }

    public boolean removeTag(Object tag) {
        // Removes the first element equal to tag and reports whether one was found.
        return mTagsList.remove(tag);
    }

    public boolean addTag(Object tag) {
        return mTagsList.add(tag);
    }


    public PopupCallback getPopupCallback() {
        return mPopupCallback;
    }

    public void setPopupCallback(PopupCallback l) {
        mPopupCallback = l;
    }


    /**
     * The params are extra values; the more-options popup passes none.
     */
    public interface PopupCallback {
        void onButtonPressed(PopupMenuItem menuItem, AppPopupWindow popup, Object... params);
    }


    /**
     * Prepare popup
     *
     * @throws Exception
     */
    protected void prepare() throws Exception {

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setFocusable(false);
        setOutsideTouchable(true);

        // add elevation for lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(mContext.getResources().getDimensionPixelSize(R.dimen.material_elevation));
        }
    }


    public void show(View anchor) {

        // Trying to prepare popup if not already instantiated
        if (null == mContentView) {
            // If prepare throws, the trace is printed and the anchor is still stored; mContentView
            // keeps whatever prepare had set, so a null one means prepare is tried again on the
            // next show.
            try {
                prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mAnchorView = anchor;
    }
}
