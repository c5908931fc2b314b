/*
 * Each smooth scroll gets a fresh LinearSmoothScroller whose per-pixel speed comes from the shared
 * millisecondsPerInch field, which starts at the default and is raised by slowScroll.
 */
package com.zentazo.monthviewcalendar.helpers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scroll can be slowed down, so paging between months is
 * followed by the eye.
 */
public class SpeedScrollLinearLayoutManager extends LinearLayoutManager {

    private static final float DEFAULT_MILLISECONDS_PER_INCH = 25f;
    private static final float SLOW_MILLISECONDS_PER_INCH = 100f;

    private float millisecondsPerInch = DEFAULT_MILLISECONDS_PER_INCH;

    public SpeedScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Nothing in this class sets the field back, so every later smooth scroll on this manager
     * stays slow.
     */
    public void slowScroll() {
        millisecondsPerInch = SLOW_MILLISECONDS_PER_INCH;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This gives milliseconds per pixel: at 420 dpi the default yields 25 / 420 ≈
                // 0.060 ms and the slow setting 100 / 420 ≈ 0.238 ms, four times as long.
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
