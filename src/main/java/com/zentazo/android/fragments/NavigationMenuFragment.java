/*
 * Drives the navigation drawer panel: it shows the current user's picture, name, email and phone,
 * an unread-notification badge, and a fixed three-item menu. Taps on menu items go to the host
 * activity as string tags through OnFragmentInteractionListener, while the avatar and bell open
 * their activities and then close the drawer. Changes to users and notifications reach it through
 * RxBus subscriptions made in onAttach. The badge is read from the database both on those events
 * and on every resume.
 */
package com.zentazo.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zentazo.android.R;
import com.zentazo.android.activities.NotificationsActivity;
import com.zentazo.android.activities.SettingsActivity;
import com.zentazo.android.adapter.BaseRecyclerAdapter;
import com.zentazo.android.adapter.NavigationMenuRecyclerAdapter;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.bo.NavigationMenuItem;
import com.zentazo.android.data.Notification;
import com.zentazo.android.data.User;
import com.zentazo.android.interfaces.OnHomeScreenFragmentInteraction;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.NotificationImageButton;
import com.zentazo.android.widgets.RoundedImageView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class NavigationMenuFragment extends BaseSupportFragment {
    @BindView(R.id.notification_icon)
    NotificationImageButton notificationIcon;
    @BindView(R.id.user_picture)
    RoundedImageView userPicture;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.contact)
    TextView contact;
    @BindView(R.id.navigation_menu)
    RecyclerView navigationMenu;
    private OnFragmentInteractionListener mListener;
    private NavigationMenuRecyclerAdapter mNavigationMenuRecyclerAdapter;
    /**
     * The incoming notification itself is ignored; each event makes the badge re-read the full
     * unread count from the database.
     */
    private Consumer<Notification> onNotificationConsumer = new Consumer<Notification>() {
        @Override
        public void accept(@NonNull Notification notification) throws Exception {
            notificationIcon.setBadgeCount(Injector.getInstance().getDatabase().getUnreadNotificationsCount());
        }
    };
    /**
     * Forwards the item's tag, for example "MY_CONTACTS" for the second row, to the host. Clicks
     * that arrive after onDetach has cleared mListener are dropped.
     */
    private BaseRecyclerAdapter.OnItemClickListener<NavigationMenuItem> onNavigationItemClickListener = (adapter, view, position, item) -> {
        if (mListener != null && item != null) {
            mListener.onNavigationItemSelected(item.getTag());
        }
    };
    /**
     * Updates to any user other than Container.USER are skipped, so edits to contacts do not
     * redraw the drawer header.
     */
    private Consumer<User> onUserConsumer = new Consumer<User>() {
        @Override
        public void accept(@NonNull User user) throws Exception {
            if (Container.USER.getId().equals(user.getId())) {
                updateUserInfo();
            }
        }
    };

    public NavigationMenuFragment() {
    }

    public static NavigationMenuFragment newInstance() {
        return new NavigationMenuFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching this fragment to any other
        // context throws at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement EventInteractionCallback");
        }
        // Subscribing here, not in onCreateView, means the subscriptions exist from attach onward,
        // even while no view is built.
        onSubscribe(RxBus.getInstance().subscribeUsers(onUserConsumer));
        onSubscribe(RxBus.getInstance().subscribeNotifications(onNotificationConsumer));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The content view is built once and reused when the view is created again, so the adapter
        // and its three items are not added twice.
        if (mContentView == null) {
            bind(R.layout.fragment_navigation_menu, inflater, container);
            ViewUtils.setBuildVersion(mContentView.findViewById(R.id.build_version));
            mNavigationMenuRecyclerAdapter = new NavigationMenuRecyclerAdapter(getContext());
            mNavigationMenuRecyclerAdapter.setOnItemClickListener(onNavigationItemClickListener);
            mNavigationMenuRecyclerAdapter.initAdapter(navigationMenu);
            // The array order sets the on-screen order: events, my contacts, settings.
            mNavigationMenuRecyclerAdapter.add(new NavigationMenuItem[]{
                    new NavigationMenuItem(
                            R.drawable.svg_icon_events_secondary_light,
                            getString(R.string.menu_events),
                            "EVENTS"),
                    new NavigationMenuItem(
                            R.drawable.svg_icon_contacts_secondary_light,
                            getString(R.string.menu_my_contacts),
                            "MY_CONTACTS"),
                    new NavigationMenuItem(
                            R.drawable.svg_icon_settings_secondary_light,
                            getString(R.string.menu_settings),
                            "SETTINGS")});
            mNavigationMenuRecyclerAdapter.addItemDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider_navigation_menu));
        }
        // Runs on every view creation, not only the first, so the header shows user changes made
        // while the view was gone.
        updateUserInfo();
        return mContentView;
    }

    @OnClick(R.id.user_picture)
    public void onUserPictureClick() {
        startActivity(new Intent(getContext(), SettingsActivity.class));
        // The drawer is closed after the activity is started, so it is already shut when the user
        // comes back.
        mListener.closeDrawer();
    }

    @OnClick(R.id.notification_icon)
    public void onNotificationIconClick() {
        startActivity(new Intent(getContext(), NotificationsActivity.class));
        mListener.closeDrawer();
    }

    private void updateUserInfo() {
        ViewUtils.loadPictureInverse(userPicture, Container.USER);
        name.setText(Container.USER.getName());
        email.setText(Container.USER.getEmail());
        contact.setText(Container.USER.getDisplayPhone());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is read again here as well as on notification events.
        notificationIcon.setBadgeCount(Injector.getInstance().getDatabase().getUnreadNotificationsCount());
    }

    /**
     * Besides item selection, the host gets the calls inherited from
     * OnHomeScreenFragmentInteraction, such as closeDrawer().
     */
    public interface OnFragmentInteractionListener extends OnHomeScreenFragmentInteraction {
        void onNavigationItemSelected(String tag);
    }
}
