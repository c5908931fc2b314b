/*
 * Runs a two-stage flip around the Y axis. start rotates the primary view a quarter turn out, and
 * when that ends the callback swaps visibility and rotates the secondary view a quarter turn back
 * in. Only the first animator has this object as its listener, so the swap runs once per start.
 * With the default 200 ms per stage, a whole flip takes about 400 ms.
 */
package com.zentazo.android.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class FlipObjectAnimator implements Animator.AnimatorListener
{
    private View primaryView = null;
    private View secondaryView = null;

    /**
     * Picks the sign of the quarter turn: true rotates to 90 degrees and false to -90.
     */
    private boolean rightToLeft = true;
    private long duration = 200L;

    public View getPrimaryView()
    {
        return primaryView;
    }

    public void setPrimaryView(View primaryView)
    {
        this.primaryView = primaryView;
    }

    public View getSecondaryView()
    {
        return secondaryView;
    }

    public void setSecondaryView(View secondaryView)
    {
        this.secondaryView = secondaryView;
    }

    public boolean isRightToLeft()
    {
        return rightToLeft;
    }

    public void setRightToLeft(boolean rightToLeft)
    {
        this.rightToLeft = rightToLeft;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void start()
    {
        // Both views must be set before start, because onAnimationEnd dereferences them.
        ObjectAnimator animator = ObjectAnimator.ofFloat(primaryView, "rotationY", 0.0f, rightToLeft ? 90.0f : -90.0f);
        animator.addListener(this);
        animator.setDuration(duration);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // The views are swapped at 90 degrees, where the primary is edge-on and the secondary
        // starts edge-on, so neither is seen as the change happens.
        primaryView.setVisibility(View.GONE);
        secondaryView.setVisibility(View.VISIBLE);

        // second quarter turn
        ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(secondaryView, "rotationY", rightToLeft ? 90.0f : -90.0f, 0.0f);
        secondAnimator.setDuration(duration);
        secondAnimator.setRepeatCount(0);
        secondAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        secondAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
