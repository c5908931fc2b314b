package com.zentazo.android.helpers;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given height above every item of a vertical list.
 */
public class VerticalTopDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHeight;

    public VerticalTopDividerItemDecoration(int height) {
        mHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = mHeight;
    }
}
