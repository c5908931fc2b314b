/*
 * Callbacks a contacts fragment uses to ask its host to refresh groups and to pass it the adapters
 * for app contacts and phone contacts.
 */
package com.zentazo.android.interfaces;

import com.zentazo.android.adapter.MyContactsRecyclerAdapter;

public interface ContactFragmentCallbacks {
    void onRefreshGroups();

    void setOnAppContactsAdapter(MyContactsRecyclerAdapter mAppContactsAdapter);

    void setOnPhoneContactsAdapter(MyContactsRecyclerAdapter mPhoneContactsAdapter);
}
