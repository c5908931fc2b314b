/*
 * Holds either the contacts list or the groups list in its R.id.container, and swaps between them
 * on request. Each child fragment is created on first use and then reused, so switching back and
 * forth keeps the same instances. isContactsShown records which one is current and decides what
 * the first onCreateView shows.
 */
package com.zentazo.android.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentazo.android.R;

public class OnAppContactsAndGroupsFragment extends BaseSupportFragment {
    private OnAppContactsFragment onAppContactsFragment;
    private OnAppGroupsFragment onAppGroupsFragment;
    /**
     * Starts as true, so the first view shows contacts unless showGroups() was called before the
     * view existed.
     */
    private boolean isContactsShown = true;

    public OnAppContactsAndGroupsFragment() {
    }

    public static OnAppContactsAndGroupsFragment newInstance() {
        return new OnAppContactsAndGroupsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first view creation picks a child; later ones return the cached view as it
        // stands.
        if (mContentView == null) {
            bind(R.layout.fragment_on_app_contacts_and_groups, inflater, container);
            if (isContactsShown) {
                showContacts();
            } else {
                showGroups();
            }
        }
        return mContentView;
    }

    public boolean isContactsShown() {
        return isContactsShown;
    }

    public void showContacts() {
        isContactsShown = true;
        // The same OnAppContactsFragment instance is reused on every switch instead of building a
        // new one.
        if (onAppContactsFragment == null) {
            onAppContactsFragment = OnAppContactsFragment.newInstance();
        }
        replaceFragment(onAppContactsFragment, R.id.container, false, null);
    }

    public void showGroups() {
        isContactsShown = false;
        if (onAppGroupsFragment == null) {
            onAppGroupsFragment = OnAppGroupsFragment.newInstance();
        }
        replaceFragment(onAppGroupsFragment, R.id.container, false, null);
    }

    /**
     * Does nothing if groups have never been shown, since no groups fragment exists yet.
     */
    public void updateGroups() {
        if (onAppGroupsFragment != null) {
            onAppGroupsFragment.setGroupData();
        }
    }

    private Fragment replaceFragment(
            Fragment fragment,
            @IdRes int containerIdRes,
            boolean addToBackStack,
            String name) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment currently sits in the container, so only one of the
        // two lists is attached at a time.
        ft.replace(containerIdRes, fragment);
        if (addToBackStack) {
            ft.addToBackStack(name);
        }
        // commitAllowingStateLoss does not throw if the state is already saved, but the switch may
        // then be lost when the state is restored.
        ft.commitAllowingStateLoss();
        return fragment;
    }
}
