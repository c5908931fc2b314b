package com.zentazo.android.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.zentazo.android.BuildConfig;
import com.zentazo.android.R;
import com.zentazo.android.data.ImageCache;
import com.zentazo.android.database.DatabaseCache;
import com.zentazo.android.network.Logger;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandlerDefaultImpl;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.Preconditions;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.android.utils.TextUtils;
import com.zentazo.android.utils.TimeUtils;
import com.zentazo.android.utils.ViewUtils;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import retrofit2.Response;

/**
 * Application entry point. It also acts as the global RxJava error handler.
 */
public class AppManager extends MultiDexApplication implements Consumer<Throwable>
{
    private CalendarProvider mCalendarProvider;
    // Dispatches ShutDown events when the application is about to exit
    private BehaviorSubject<Boolean> mShutDownObserver;

    /**
     * The token is marked as registered only on a successful response, so a failed attempt is
     * retried on the next registerFcmTokenIfRequired().
     */
    private RetrofitCallback<RetrofitJSONResponse> onFcmTokenRegisterCallback = new RetrofitCallback<RetrofitJSONResponse>(RetrofitCallbackHandlerDefaultImpl.newInstance()) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception
        {
            if (response.isSuccessful())
            {
                // FCM Token registered successfully.
                // Set that we have now registered for this token at server.
                PreferencesUtils.setUserFcmTokenRegistered(AppManager.this.getApplicationContext());
            }
        }
    };

    @Override
    public void onCreate()
    {
        // Order matters. Crashlytics comes first so crashes in later setup are reported. The Rx
        // handler is set before any stream exists. Injector comes before the background tasks,
        // which reach the database through Injector.getInstance().
        super.onCreate();

        // Initialize Crashlytics
        Crashlytics crashlyticsKit = new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build();
        Fabric.with(this, crashlyticsKit);

        // Global handler for Rx exceptions
        RxJavaPlugins.setErrorHandler(this);

        // Initialize Injector as soon as the application starts
        Injector.inject(this);

        // Initialize RxBus
        RxBus.init();

        // Initialize ViewUtils
        ViewUtils.init(this);

        // Initialize Container
        Container.init(this);

        // Initialize ServerCom
        ServerCom.init(this);

        // Subscribe to Observer for running background tasks without affecting the application user interface
        subscribeToBackgroundTasksObserver();

        // Subscribe to Shutdown Observer
        subscribeToShutDownObserver();
    }

    /**
     * Error Handler for global Rx exceptions
     * @param throwable Throwable to handle
     * @throws Exception If something goes wrong
     */
    @Override
    public void accept(@NonNull Throwable throwable) throws Exception
    {
        // Errors that cannot reach a subscriber arrive here. Logging them instead of rethrowing
        // keeps them from crashing the app.
        Logger.ERROR(throwable);
    }

    @Override
    public void onLowMemory()
    {
        Logger.DEBUG("Memory low");

        // Clean Database cache
        DatabaseCache.clearCache();

        // Clean Glide memory
        Glide.get(this).onLowMemory();

        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        // `level` is a ComponentCallbacks2 TRIM_MEMORY_* value and is passed unchanged to both
        // caches.
        Logger.DEBUG("Trimming memory level " + level);

        // Clean Database cache
        DatabaseCache.trimCache(level);

        // Clean Glide memory
        Glide.get(this).onTrimMemory(level);

        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // Android calls onTerminate only in emulated environments. On devices, cleanup runs only
        // when shutDown() is called directly.
        shutDown();
    }


    /**
     * Tells application to shut down
     */
    public synchronized void shutDown()
    {
        // The hasComplete check plus synchronized make shutDown idempotent: a second call emits
        // nothing.
        if (!mShutDownObserver.hasComplete())
        {
            // Send shutdown event to observers
            mShutDownObserver.onNext(true);
            mShutDownObserver.onComplete();
        }
    }

    /**
     * Subscribe to notifications for running background tasks
     */
    public void subscribeToBackgroundTasksObserver()
    {
        // A single emission moved to a computation thread, so channel setup, database reads and
        // the FCM request stay off the main thread.
        Observable.just(true)
            .observeOn(Schedulers.computation())
            .subscribe(b -> {
                // Create Notifications Channel
                createNotificationChannel();

                // Register FCM Token
                registerFcmTokenIfRequired();

                // Remove outdated cached images
                removeOutdatedCachedImages();

                // Subscribe CalendarProvider observers
                getCalendarProvider().subscribe();
            });
    }

    /**
     * Subscribe to shutdown events
     */
    public void subscribeToShutDownObserver()
    {
        // Create BehaviorSubject
        mShutDownObserver = BehaviorSubject.create();
        // There are two subscribers because Glide's clearMemory must run on the main thread and
        // clearDiskCache must not. BehaviorSubject replays its latest value, and take(1) ends each
        // subscription after the single shutdown event.
        mShutDownObserver.subscribeOn(AndroidSchedulers.mainThread());

        // Taken now, while it is set: the two subscribers run on different threads with no
        // ordering, so the main-thread one may run after Injector.release().
        Injector injector = Injector.getInstance();

        // Subscribe on main thread
        mShutDownObserver
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .subscribe(b -> {

                // 1. Destroy ads
                if (Preconditions.isNotNull(injector))
                    injector.getAdsManager().destroy();

                // 2. Clear Glide memory
                Glide.get(this).clearMemory();
            });

        // Subscribe on background thread
        mShutDownObserver
            .observeOn(Schedulers.computation())
            .take(1)
            .subscribe(b -> {

                // First release Injector
                Injector.release();

                // Deactivate Calendar Provider
                if (mCalendarProvider != null)
                {
                    // Nulling the field makes a later getCalendarProvider() build a fresh
                    // provider. A disposed CompositeDisposable would dispose every new
                    // subscription immediately.
                    mCalendarProvider.dispose();
                    mCalendarProvider = null;
                }

                // Clear Database cache
                DatabaseCache.clearCache();

                // Clear Glide disk cache
                Glide.get(this).clearDiskCache();
            });
    }

    /**
     * Returns the {@link CalendarProvider}, creating it if needed
     */
    public synchronized CalendarProvider getCalendarProvider()
    {
        // Synchronized so the background task and any other caller share one instance.
        if (mCalendarProvider == null)
        {
            mCalendarProvider = new CalendarProvider(this);
        }
        return mCalendarProvider;
    }

    /**
     * Registers app instance with FCM token ID on the server
     */
    public synchronized void registerFcmTokenIfRequired()
    {
        // No request is made once the server has accepted the token, and an empty stored token is
        // never sent.
        if (!PreferencesUtils.getUserFcmTokenRegistered(getBaseContext()))
        {
            String token = PreferencesUtils.getUserFcmToken(getBaseContext());
            if (!TextUtils.isEmpty(token))
            {
                Logger.DEBUG("Registering FCM Token");
                ServerCom.getInstance().registerFcmToken(token, onFcmTokenRegisterCallback);
            }
        }
    }

    /**
     * Remove outdated Cached Images from database
     */
    private void removeOutdatedCachedImages()
    {
        Observable.fromIterable(Injector.getInstance().getDatabase().lookUpAll(ImageCache.class))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .filter(imageCache -> {

                return TimeUtils.isRemoveFromCacheRequired(imageCache.getLastSyncAt());
            })
            .subscribe(imageCache -> {

                Logger.DEBUG("Cached image not used for last month. Removing from Database.");
                Injector.getInstance().getDatabase().delete(imageCache);
            });
    }

    /**
     * Create all Notification Channels
     */
    public void createNotificationChannel()
    {
        // Create the NotificationChannel, but only on API 26+ because the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // getSystemService may return null, so the channel is created only when the manager
            // exists.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
            {
                // Create generic feeds Notification Channel
                CharSequence name = getString(R.string.notification_channel_name);
                String description = getString(R.string.notification_channel_description);
                int importance = NotificationManager.IMPORTANCE_HIGH;

                // Posted notifications must use this same id. For an existing id Android updates
                // only name and description, so changes to importance or lights do not reach
                // channels already installed.
                NotificationChannel channel = new NotificationChannel(BuildConfig.NOTIFICATION_CHANNEL_ID, name, importance);
                channel.setDescription(description);
                channel.enableLights(true);
                channel.setLightColor(ViewUtils.COLOR_PRIMARY);

                // Register the channel with the notification manager instance
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

}
