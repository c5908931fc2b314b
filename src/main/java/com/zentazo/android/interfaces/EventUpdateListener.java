/*
 * A single callback that asks the listener to refresh.
 */
package com.zentazo.android.interfaces;

public interface EventUpdateListener {
    void onRefresh();
}
