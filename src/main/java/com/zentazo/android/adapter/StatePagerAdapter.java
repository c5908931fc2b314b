package com.zentazo.android.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Locale;

/**
 * Caches one fragment per title, and the fragment array is always sized to match mData.
 */
public abstract class StatePagerAdapter extends FragmentStatePagerAdapter {

    @NonNull
    protected String[] mData;

    protected Fragment[] mFragments;

    protected Boolean mSaveState;

    /**
     * Constructor.
     *
     * @param fm   the {@link FragmentManager}
     * @param data the screen title array
     */
    public StatePagerAdapter(FragmentManager fm, @NonNull String... data) {
        super(fm);
        mData = data;
        mFragments = new Fragment[data.length];
        mSaveState = true;
    }

    /**
     * Sets the data.
     *
     * <p>Re- initiates the fragment array.</p>
     *
     * @param data the screen title array
     */
    public void setData(@NonNull String[] data) {
        Fragment[] temp = mFragments;
        mFragments = new Fragment[data.length];
        mData = data;

        // Fragments are kept for indices that exist in both arrays. Going from 4 titles to 3 keeps
        // the first 3 and drops the 4th.
        for (int i = 0; i < mFragments.length && i < temp.length; i++) {
            mFragments[i] = temp[i];
        }
    }

    public Boolean isSaveState() {
        return mSaveState;
    }

    public void setSaveState(Boolean saveState) {
        mSaveState = saveState;
    }

    @Override
    public Fragment getItem(int position) {
        // With mSaveState false, every call creates a new fragment. mSaveState must be non-null,
        // because it is unboxed here.
        if (!mSaveState || mFragments[position] == null) {
            mFragments[position] = onCreateFragment(position);
        }
        return mFragments[position];
    }

    protected abstract Fragment onCreateFragment(int position);

    @Override
    public CharSequence getPageTitle(int position) {
        // Locale.ENGLISH keeps uppercasing independent of the device locale. "my_items" becomes
        // "MY ITEMS". The index wraps modulo the title count, and an empty array throws
        // ArithmeticException.
        return mData[position % mData.length].toUpperCase(Locale.ENGLISH).replace("_", " ");
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    /**
     * Gets the {@link Fragment}'s title (the tab text).
     *
     * @return the fragment text
     */
    public String getFragmentTitle(int position) {
        return mData[position % mData.length];
    }

    /**
     * Gets the screen titles array.
     *
     * @return the screen titles array
     */
    public String[] getScreenTitles() {
        return mData;
    }

    /**
     * Gets the fragments array.
     *
     * @return the fragments array
     */
    public Fragment[] getFragments() {
        return mFragments;
    }

    /**
     * Gets the indexed fragment.
     *
     * @param i the index
     * @return the indexed fragment
     */
    @Nullable
    public Fragment getFragment(int i) {
        // Returns null for an index whose fragment getItem has not created yet. The index wraps
        // modulo the array length.
        return mFragments[i % mFragments.length];
    }
}
