package com.zentazo.android.animators;

import android.view.View;
import android.view.animation.Animation;

/**
 * Gives a view the visibility set last once its animation ends.
 */
public class ChangeVisibilityAnimationListener implements Animation.AnimationListener
{
    private final View view;        // View whose visibility changes at the end of the animation
    private int visibility;         // Visibility to set after the animation ends

    public ChangeVisibilityAnimationListener(View view)
    {
        this.view = view;
        this.visibility = view.getVisibility();
    }

    public void setVisibility(int visibility)
    {
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation)
    {
        view.setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
