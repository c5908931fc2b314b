/*
 * Process-wide holder for the Room database and the ads manager. inject creates the single
 * instance at app start; getInstance() requires it to exist, while getInstance(Context) and
 * checkSafe create it late when a context is at hand. release drops the reference, and
 * getInstance() then fails its check until an instance is built again.
 */
package com.zentazo.android.application;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zentazo.android.BuildConfig;
import com.zentazo.android.admob.AdsManager;
import com.zentazo.android.database.AppDatabase;
import com.zentazo.android.database.AppRoomDatabase;
import com.zentazo.android.network.Logger;
import com.zentazo.android.utils.Preconditions;

public class Injector {

    private final AppDatabase mDatabase;

    private final AdsManager mAdsManager;

    private static Injector instance = null;

    public static Injector getInstance() {
        Preconditions.checkNotNull(instance, "Injector must be initialized at app start");
        return instance;
    }

    public static Injector getInstance(@NonNull Context context) {
        if (Preconditions.isNull(instance)) {
            checkSafe(context);
        }
        return instance;
    }

    /**
     * Synchronized on the class like inject, and the null check is repeated inside, so two callers
     * can't both build an instance; a null context only logs and leaves instance null.
     */
    public static synchronized void checkSafe(@Nullable Context context) {
        if (Preconditions.isNull(instance)) {
            if (Preconditions.isNull(context)) {
                Logger.WARN("Injector not initialized at app start, null context passed");
            } else {
                Logger.WARN("Injector not initialized at app start, injecting from " +
                        context.getClass().getSimpleName());
                instance = new Injector(context);
            }
        }
    }

    static synchronized void inject(@NonNull Context context) {
        if (Preconditions.isNull(instance)) {
            instance = new Injector(context);
        }
    }

    public static void release() {
        instance = null;
    }

    private Injector(@NonNull Context context) {
        // Room allows queries on the main thread here, and it drops and rebuilds the tables,
        // losing stored data, when no migration path exists. The application context keeps the
        // singleton from holding an activity.
        mDatabase = Room.databaseBuilder(context.getApplicationContext(), AppRoomDatabase.class, BuildConfig.DATABASE_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
        mAdsManager = new AdsManager(context.getApplicationContext());
    }

    public AppDatabase getDatabase() {
        return mDatabase;
    }

    public AdsManager getAdsManager() {
        return mAdsManager;
    }
}
