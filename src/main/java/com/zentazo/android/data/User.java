package com.zentazo.android.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.database.Table;
import com.zentazo.android.utils.EntityUtils;
import com.zentazo.android.utils.TimeUtils;

/**
 * A user of the app: the signed-in user, and the other users met as contacts, guests, event owners
 * and task assignees. Stored in "User" table.
 */
@Table("User")
@Entity(tableName = "User")
public class User implements DatabaseEntity {

    @PrimaryKey
    @SerializedName("id")
    @Expose
    @ColumnInfo(name = "id")
    private Long id;
    @SerializedName("is_deleted")
    @Expose
    private boolean isDeleted = false;
    @SerializedName("last_sync_at")
    @Expose
    private Long lastSyncAt;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("registered_at")
    @Expose
    private Long registeredAt;
    /**
     * Known only for the signed-in user: it comes from verifyCode, never from a user's JSON.
     */
    @SerializedName("secret")
    @Expose
    private String secret;
    /**
     * Digits only, without "+".
     */
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("display_phone")
    @Expose
    private String displayPhone;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * "yyyy-MM-dd"
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    /**
     * A URL as the server sends it, or Base64 PNG bytes of a new picture to upload.
     */
    @SerializedName("picture")
    @Expose
    private String picture;
    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;
    /**
     * The picture of the matching address-book contact, set by join(). Neither stored nor sent.
     */
    @Ignore
    private transient Bitmap thumbnail;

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

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Long getRegisteredAt() {
        return registeredAt;
    }

    public void setRegisteredAt(Long registeredAt) {
        this.registeredAt = registeredAt;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDisplayPhone() {
        return displayPhone;
    }

    public void setDisplayPhone(String displayPhone) {
        this.displayPhone = displayPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Shows other users under the name and picture of the matching address-book contact.
     */
    @Override
    public void join() {
        EntityUtils.setDisplayInfo(this);
    }

    /**
     * Stores a user met inside another entity, once the minimum sync interval has passed. The
     * signed-in user is skipped: such a copy carries no secret, and Container.saveUser writes
     * that row.
     */
    @Override
    public void update() {
        if (Container.USER != null && Container.USER.getId() != null && Container.USER.getId().equals(id)) {
            return;
        }
        if (TimeUtils.isMinSyncThresholdReached(lastSyncAt)) {
            save();
        }
    }

    @Override
    public void save() {
        Injector.getInstance().getDatabase().save(this);
    }

    @Override
    public void delete() {
        Injector.getInstance().getDatabase().delete(this);
    }
}
