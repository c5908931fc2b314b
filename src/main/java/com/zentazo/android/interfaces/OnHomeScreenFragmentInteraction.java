package com.zentazo.android.interfaces;

/**
 * Lets fragments control the navigation drawer of their host activity.
 */
public interface OnHomeScreenFragmentInteraction {
    void onLockDrawerRequest();

    void onUnlockDrawerRequest();

    /**
     * Opens the drawer if it is closed, otherwise closes it.
     */
    void onToggleDrawerRequest();

    void openDrawer();

    void closeDrawer();
}
