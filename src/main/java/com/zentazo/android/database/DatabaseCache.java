/*
 * Keeps image records in a process-wide in-memory LRU in front of the database's ImageCache table.
 * Reads check memory first and fall back to the database, copying hits into memory; writes update
 * or create the record, keep it in memory and persist it through the entity's save. Trimming
 * empties the whole memory cache whatever the level, leaving stored rows untouched.
 */
package com.zentazo.android.database;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

import com.zentazo.android.application.Constants;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.ImageCache;
import com.zentazo.android.network.Logger;

public class DatabaseCache {

    /**
     * LruCache's default sizeOf counts each entry as 1, so the bound is a number of images, not
     * bytes.
     */
    private static final LruCache<String, ImageCache> imagesCache = new LruCache<>(Constants.MAX_CACHED_IMAGES_COUNT);

    public static void trimCache(int trimLevel) {
        Logger.DEBUG("Trimming cache");
        clearCache();
    }

    public static void clearCache() {
        Logger.DEBUG("Clearing cache");
        imagesCache.evictAll();
    }

    private static synchronized void addToCacheInternal(String tag, @NonNull ImageCache image) {
        imagesCache.put(tag, image);
    }

    @Nullable
    public static ImageCache getImage(String tag) {
        ImageCache image = imagesCache.get(tag);

        if (image == null) {
            image = Injector.getInstance().getDatabase().getImageFromCache(tag);
            if (image != null) {
                addToCacheInternal(tag, image);
            }
        }
        return image;
    }

    @NonNull
    public static ImageCache addToCache(String tag, String url, Bitmap image) {
        ImageCache imageCache = getImage(tag);
        if (imageCache == null) {
            imageCache = new ImageCache();
            imageCache.setTag(tag);
            addToCacheInternal(tag, imageCache);
        }

        imageCache.setUrl(url);
        imageCache.setBitmap(image);
        imageCache.save();
        return imageCache;
    }

}
