/*
 * Shows the app's stored notifications, newest first, and opens the screen each one points to when
 * it is tapped. Opening the screen first clears every notification in the system tray. The list is
 * loaded from the database after creation and again whenever a new intent reaches the running
 * activity. Notifications published on the bus while the screen is open are inserted at the top
 * without a reload.
 */
package com.zentazo.android.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.adapter.BaseRecyclerAdapter;
import com.zentazo.android.adapter.NotificationsRecyclerAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.data.Notification;
import com.zentazo.android.utils.NotificationUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

public class NotificationsActivity extends BaseCompatActivity
{

    @BindView(R.id.notifications_list)
    RecyclerView notificationsList;
    private NotificationsRecyclerAdapter mNotificationsAdapter;

    public NotificationsActivity()
    {
        super();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        bind(R.layout.activity_notifications);
        setDisplayHomeAsUpEnabled(true);
        setDisplayShowTitleEnabled(false);

        // A null service is skipped rather than dereferenced.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null)
        {
            nm.cancelAll();
        }

        mNotificationsAdapter = new NotificationsRecyclerAdapter(getContext());
        mNotificationsAdapter.initAdapter(notificationsList);
        mNotificationsAdapter.setOnItemClickListener(onNotificationClickListener);

        notificationsList.setDrawingCacheEnabled(true);
        notificationsList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The subscription is registered with the base activity through onSubscribe.
        onSubscribe(RxBus.getInstance().subscribeNotifications(onNotificationConsumer));
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Loading happens after creation has finished, so the adapter set up in onCreate is ready
        // to receive the data.
        onRefresh();

        // Caps the row cache at 50 and sizes it after the load so the count is real; for example,
        // 12 notifications give a cache of 12, and 80 give 50.
        notificationsList.setItemViewCacheSize(Math.min(mNotificationsAdapter.getItemCount(), 50));
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new intent to the existing screen reloads the full list from the database, which
        // replaces any rows added from the bus.
        onRefresh();
    }

    private Consumer<Notification> onNotificationConsumer = new Consumer<Notification>()
    {
        @Override
        public void accept(@NonNull Notification notification) throws Exception
        {
            // Index 0 keeps a live notification at the top, matching the newest-first order that
            // onRefresh produces.
            mNotificationsAdapter.getData().add(0, notification);
            // Redrawn whole, so every row's position tag is bound anew.
            mNotificationsAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Reversing the database order puts the last stored notification first before the adapter's
     * data is replaced.
     */
    private synchronized void onRefresh()
    {
        List<Notification> notifications = Injector.getInstance(getContext()).getDatabase()
                .getAll(Notification.class);

        Collections.reverse(notifications);

        mNotificationsAdapter.update(notifications);
    }

    /**
     * When NotificationUtils returns no intent for a notification, the tap does nothing.
     */
    private BaseRecyclerAdapter.OnItemClickListener<Notification> onNotificationClickListener = (adapter, view, position, notification) ->
    {
        Intent intent = NotificationUtils.getNotificationIntent(getContext(), notification, null);

        if (intent != null)
            startActivity(intent);
    };
}
