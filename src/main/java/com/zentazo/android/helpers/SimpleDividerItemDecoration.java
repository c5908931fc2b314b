/*
 * RecyclerView decoration that draws one Drawable as row and column dividers over the children,
 * using the column count read from the layout manager at construction. Horizontal lines span the
 * padded width below each row except the last. Vertical lines run down from the top padding in the
 * gaps between the first row's children. The index arithmetic treats child i as sitting in column
 * i mod the column count.
 */
package com.zentazo.android.helpers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    /**
     * Set once from the constructor, so a later change to the layout manager's span count is not
     * picked up.
     */
    private int numberOfColumns;
    private boolean drawAfterLast;

    public SimpleDividerItemDecoration(Drawable divider, RecyclerView.LayoutManager lm) {
        mDivider = divider;
        drawAfterLast = false;
        onRecyclerViewPropertiesChanged(lm);
    }

    public boolean isDrawAfterLast() {
        return drawAfterLast;
    }

    public void setDrawAfterLast(boolean drawAfterLast) {
        this.drawAfterLast = drawAfterLast;
    }

    private void onRecyclerViewPropertiesChanged(RecyclerView.LayoutManager lm) {
        int numberOfColumns;
        numberOfColumns = getSpan(lm);
        this.numberOfColumns = numberOfColumns;
    }

    /**
     * GridLayoutManager and StaggeredGridLayoutManager give their span count; any other manager,
     * or null, counts as one column.
     */
    private int getSpan(RecyclerView.LayoutManager lm) {
        int numberOfColumns = 1;
        if (lm instanceof GridLayoutManager) {
            numberOfColumns = ((GridLayoutManager) lm).getSpanCount();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            numberOfColumns = ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        return numberOfColumns;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left, right, top, bottom;

        //first draw divider below each elements [vertically]
        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // index walks over the first child of each row after the first, and the divider goes under
        // the child one row above it. Example: with 3 columns and 7 children, index 3 and 6 draw
        // under children 0 and 3, and the row starting at child 6 gets none.
        for (int index = numberOfColumns; index < childCount; index += numberOfColumns) {
            final View child = parent.getChildAt(index - numberOfColumns);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            top = child.getBottom() + params.bottomMargin;
            bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

        //then draw divider between each columns of elements [horizontally]
        if (numberOfColumns > 1) {
            top = parent.getPaddingTop();
            // x selects the child whose bottom ends each vertical line and advances by one per
            // column gap. Example: with 3 columns and 7 children, the gaps use children 4 and 5,
            // or 5 and 6 when drawAfterLast is set.
            int x = childCount - numberOfColumns + (drawAfterLast ? 1 : 0);
            for (int index = 1; index < numberOfColumns && index <= childCount; index++, x++) {
                final View child = parent.getChildAt(index - 1);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The left edge is the right side plus the right margin of the first-row child
                // before this gap. The bottom subtracts that same child's bottom margin.
                left = child.getRight() + params.rightMargin;
                right = left + mDivider.getIntrinsicWidth();
                // With fewer children than columns there is one row, and x starts below 0.
                bottom = parent.getChildAt(Math.max(x, 0)).getBottom() - params.bottomMargin;

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

}
