package com.zentazo.android.animators;

import android.view.View;
import android.view.animation.Animation;

/**
 * Applies one visibility to a set of views when an animation starts and another when it ends. It
 * does this by registering itself as the animation's listener and starting that same Animation on
 * each view. The callbacks read the fields when they fire, so a setter changes what the next
 * callback applies.
 */
public class ToggleVisibilityAnimationListener implements Animation.AnimationListener
{
    private Animation animation;    // Animation to be applied for changing visibility (toggling)
    private View[] views;           // List of views for which we want toggle visibility
    private int visibilityBefore;   // Visibility to set before the animation begins
    private int visibilityAfter;    // Visibility to set after the animation ends


    public ToggleVisibilityAnimationListener(int visibilityBefore, int visibilityAfter, Animation animation, View... views)
    {
        this.visibilityBefore = visibilityBefore;
        this.visibilityAfter = visibilityAfter;
        this.animation = animation;
        this.views = views;

        // This registration is what makes onAnimationStart and onAnimationEnd run. setAnimation
        // repeats it for a replacement animation.
        this.animation.setAnimationListener(this);
    }

    public void start()
    {
        for (View v : views)
            v.startAnimation(animation);
    }

    public void setVisibilityBefore(int which)
    {
        visibilityBefore = which;
    }

    public void setVisibilityAfter(int which)
    {
        visibilityAfter = which;
    }

    public void setViews(View[] views)
    {
        this.views = views;
    }

    public void setAnimation(Animation animation)
    {
        this.animation = animation;
        this.animation.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        // For example, passing VISIBLE then GONE shows the views while the animation plays and
        // removes them from layout when it ends.
        for (View v : views)
            v.setVisibility(visibilityBefore);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        for (View v : views)
            v.setVisibility(visibilityAfter);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

}
