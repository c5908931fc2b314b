/*
 * Glide target that puts a loaded bitmap into an AppTintImageView, notifies an optional callback
 * and adds the bitmap to DatabaseCache under its tag and URL. The view's R.id.url tag records the
 * URL last requested for that view. A result is applied only while that tag still matches this
 * target's URL, so a late load for a view that has moved on to another image is dropped.
 */
package com.zentazo.android.helpers;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zentazo.android.R;
import com.zentazo.android.database.DatabaseCache;
import com.zentazo.android.widgets.AppTintImageView;

public class SimpleBitmapTarget extends SimpleTarget<Bitmap> {
    private String mTag;
    private String mUrl;
    @Nullable
    private Callback mCallback;
    private AppTintImageView mImageView;

    public static SimpleBitmapTarget newInstance(String tag, String url, AppTintImageView imageView) {
        return newInstance(tag, url, imageView, null);
    }

    public static SimpleBitmapTarget newInstance(String tag, String url, AppTintImageView imageView,
                                                 @Nullable Callback callback) {
        // A target already stored on the view under R.id.target is reused and keeps its original
        // tag and URL. Only its callback and the view's requested URL are updated.
        SimpleBitmapTarget simpleBitmapTarget = (SimpleBitmapTarget) imageView.getTag(R.id.target);

        if (simpleBitmapTarget == null) {
            simpleBitmapTarget = new SimpleBitmapTarget();
            simpleBitmapTarget.mTag = tag;
            simpleBitmapTarget.mUrl = url;
            simpleBitmapTarget.mImageView = imageView;
        }

        simpleBitmapTarget.mCallback = callback;
        simpleBitmapTarget.mImageView.setTag(R.id.url, url);

        return simpleBitmapTarget;
    }

    private SimpleBitmapTarget() { }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        String url = (String) mImageView.getTag(R.id.url);
        // The comparison ignores case. For example, a target for "a.png" drops its result once the
        // view's tag says "b.png".
        if (mUrl.equalsIgnoreCase(url)) {
            onLoaded(resource);
        }
    }

    /**
     * The view gets the bitmap first, then the callback is told, then the bitmap is cached.
     */
    private synchronized void onLoaded(Bitmap resource) {
        mImageView.setImageBitmap(resource);

        if (mCallback != null) {
            mCallback.onLoaded(resource);
        }

        DatabaseCache.addToCache(mTag, mUrl, resource);
    }

    public interface Callback {
        void onLoaded(@Nullable Bitmap response);
    }
}
