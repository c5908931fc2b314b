/*
 * Hosts the main screens in R.id.container, plus a navigation menu in the drawer at the END edge
 * that its fragments can open, close and lock. Screens are opened by tag through
 * onNavigationItemSelected. It either pops back to a tag already open or replaces the container
 * and pushes the new tag on mFragmentTags. onBackPressed gives the current fragment first chance,
 * then closes the drawer, then pops one screen. A SCREEN_TAG extra on the launching intent or a
 * new intent navigates after creation.
 */
package com.zentazo.android.activities;

import static android.support.v4.view.GravityCompat.END;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.application.AppManager;
import com.zentazo.android.fragments.BaseSupportFragment;
import com.zentazo.android.fragments.EventsFragment;
import com.zentazo.android.fragments.MyContactsFragment;
import com.zentazo.android.fragments.NavigationMenuFragment;
import com.zentazo.android.utils.TextUtils;

import java.util.Stack;

public class HomeActivity extends BaseCompatFragmentActivity
        implements NavigationMenuFragment.OnFragmentInteractionListener, EventsFragment.OnFragmentInteractionListener,
        MyContactsFragment.OnFragmentInteractionListener {

    /**
     * Intent extra holding a screen tag such as EVENTS, MY_CONTACTS or SETTINGS, read by
     * checkBundlesForNavigation.
     */
    public static final String EXTRA_SCREEN_TAG = "SCREEN_TAG";

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * Fragment shown in R.id.container. It is reset after each pop and replace so back presses
     * reach the visible screen.
     */
    private BaseSupportFragment mCurrentFragment;
    private Stack<String> mFragmentTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bind(R.layout.activity_home);

        setDisplayShowTitleEnabled(false);
        // Each back stack pop below is paired with a pop of this stack, so tags stay in step with
        // back stack entries.
        mFragmentTags = new Stack<>();

        replaceFragment(NavigationMenuFragment.newInstance(), R.id.right_drawer_container);
        // EVENTS is opened first and sits at the bottom of mFragmentTags.
        onNavigationItemSelected("EVENTS");

        ((AppManager) getApplication()).registerFcmTokenIfRequired();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has shown EVENTS, so a screen tag in the extras opens on top of it.
        checkBundlesForNavigation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes checkBundlesForNavigation read its extras instead of the
        // launching intent's.
        setIntent(intent);
        checkBundlesForNavigation();
    }

    @Override
    public void onBackPressed() {
        // The activity acts only when the fragment returns false. With EVENTS then MY_CONTACTS
        // open the count is 2, so one press returns to EVENTS; at count 1 the default back
        // handling runs.
        if (mCurrentFragment == null || !mCurrentFragment.onBackPressed()) {
            if (drawerLayout.isDrawerOpen(END)) {
                drawerLayout.closeDrawer(END);
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStackImmediate();
                mFragmentTags.pop();
                mCurrentFragment = (BaseSupportFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public synchronized void onNavigationItemSelected(String screenTag) {
        // For a tag already open, screens above it are popped until it is on top. With stack
        // EVENTS, MY_CONTACTS and tag EVENTS this pops once; the top tag pops nothing.
        if (mFragmentTags.contains(screenTag)) {
            while (!mFragmentTags.peek().equals(screenTag)) {
                getSupportFragmentManager().popBackStackImmediate();
                mFragmentTags.pop();
                mCurrentFragment = (BaseSupportFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            }
        } else {
            switch (screenTag) {
                case "EVENTS":
                    mCurrentFragment = (BaseSupportFragment) replaceFragment(EventsFragment.newInstance(), R.id
                            .container, true);
                    break;

                case "MY_CONTACTS":
                    mCurrentFragment = (BaseSupportFragment) replaceFragment(MyContactsFragment.newInstance(), R.id
                            .container, true);
                    break;

                case "SETTINGS":
                    // Settings opens as a separate activity, so no tag is pushed and the container
                    // is unchanged.
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                    closeDrawer();
                    return;

                default:
                    // Unknown tags return without pushing a tag or closing the drawer.
                    return;
            }
            mFragmentTags.push(screenTag);
        }

        closeDrawer();
    }

    @Override
    public void onToggleDrawerRequest() {
        if (drawerLayout.isDrawerOpen(END)) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    @Override
    public void onLockDrawerRequest() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onUnlockDrawerRequest() {
        // LOCK_MODE_UNDEFINED drops the lock set by onLockDrawerRequest so the drawer's default
        // lock mode applies.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
    }

    @Override
    public void openDrawer() {
        drawerLayout.openDrawer(END, true);
    }

    @Override
    public void closeDrawer() {
        drawerLayout.closeDrawer(END, true);
    }

    private void checkBundlesForNavigation() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String nextScreenTag = extras.getString(EXTRA_SCREEN_TAG);
            // An empty or absent tag leaves navigation unchanged.
            if (!TextUtils.isEmpty(nextScreenTag)) {
                onNavigationItemSelected(nextScreenTag);
            }
        }
    }
}
