/*
 * Caches an image as bytes in Room under a url and a tag, and uses lastSyncAt as the time of last
 * access. getBitmap stamps the current time and saves the row before decoding, so every read also
 * writes to the database. setBitmap only encodes the bytes, and an explicit save is needed to
 * persist them. update is not supported and throws, so callers must call save directly.
 */
package com.zentazo.android.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zentazo.android.application.Injector;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.database.Table;
import com.zentazo.android.utils.ImageUtils;
import com.zentazo.android.utils.TimeUtils;

@Table("ImageCache")
@Entity(tableName = "ImageCache")
public class ImageCache implements DatabaseEntity {

    @PrimaryKey
    @SerializedName("id")
    @Expose
    @ColumnInfo(name = "id")
    private Long id;

    /**
     * A primitive long, so setLastSyncAt must not be given null: unboxing null throws
     * NullPointerException.
     */
    @SerializedName("last_sync_at")
    @Expose
    private long lastSyncAt;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("is_deleted")
    @Expose
    private boolean isDeleted = false;

    /**
     * Encoded bytes, stored in a column. getBitmap and setBitmap convert them with ImageUtils.
     */
    @SerializedName("image")
    @Expose
    private byte[] image;

    /**
     * Stored in the column imageTag.
     */
    @SerializedName("tag")
    @Expose
    @ColumnInfo(name = "imageTag")
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public Bitmap getBitmap() {
        // Each read refreshes the access time and persists it, even when the decoded bitmap is
        // only displayed.
        lastSyncAt = TimeUtils.getTime();
        save();
        return ImageUtils.toBitmap(image);
    }

    public void setBitmap(Bitmap bitmap) {
        image = ImageUtils.toByteArray(bitmap);
    }

    @Override
    public void join() {
    	/* do nothing */
    }

    @Override
    public void update() {
        // Any code that updates entities through DatabaseEntity.update must not pass an
        // ImageCache, or it gets this RuntimeException.
        throw new RuntimeException("Update method not applicable for this entity");
    }

    @Override
    public void save() {
        Injector.getInstance().getDatabase().save(this);
    }

    @Override
    public void delete() {
        Injector.getInstance().getDatabase().delete(this);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(@NonNull Long id) {
        this.id = id;
    }

    @Override
    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    @Override
    public Long getLastSyncAt() {
        return lastSyncAt;
    }

    @Override
    public void setLastSyncAt(Long lastSyncAt) {
        this.lastSyncAt = lastSyncAt;
    }

    @Override
    public String toTag() {
        return DatabaseEntity.super.toTag();
    }
}
