/*
 * Base for Retrofit callbacks that carry arbitrary tag objects in an ordered list, which callers
 * can add, read, remove or clear.
 */
package com.zentazo.android.network;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;

public abstract class RetrofitCallbackBase<T> implements Callback<T> {
    protected List<Object> mTagsList = new ArrayList<>();

    public List<Object> getTags() {
        return mTagsList;
    }

    /**
     * An out-of-range position returns null instead of throwing. addTag allows duplicates, and
     * removeTag drops only the first equal entry.
     */
    public Object getTagAt(int position) {
        return position >= 0 && position < mTagsList.size() ? mTagsList.get(position) : null;
    }

    public boolean removeTag(Object object) {
        return mTagsList.remove(object);
    }

    public void clearTags() {
        mTagsList.clear();
    }

    public boolean addTag(Object object) {
        return mTagsList.add(object);
    }
}
