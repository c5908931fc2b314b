/*
 * Stores a push notification in Room and can point to a related Event or Contact through action
 * and mDataId. Builder.from turns a Firebase RemoteMessage into a Notification. It reads the
 * push_notification JSON or the plain notification body, and when both an action and a data
 * payload are present it parses the payload with Gson, saves the related entity and posts the
 * results on RxBus. join rebuilds mData by choosing a class from action. save updates mData first
 * and copies its id before writing the row. Only mDataId is stored, never the data object.
 */
package com.zentazo.android.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.database.Table;
import com.zentazo.android.network.Logger;
import com.zentazo.android.utils.TextUtils;
import com.zentazo.android.utils.TimeUtils;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Table("Notification")
@Entity(tableName = "Notification")
public class Notification implements DatabaseEntity {

    @Ignore
    public static final transient String ACTION_CONTACT = "contact";
    @Ignore
    public static final transient String ACTION_EVENT = "event";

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
    /**
     * Builder.from stores this in lower case. getClassFromAction lowercases it again, so values
     * set through setAction in any case still resolve.
     */
    @SerializedName("action")
    @Expose
    @ACTION
    private String action;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("picture_url")
    @Expose
    private String pictureURL;
    @SerializedName("highlighted_text")
    @Expose
    private String highlightedText;

    /**
     * Id of the related entity. Which table it belongs to depends on action.
     */
    @SerializedName("data_id")
    @Expose
    private Long mDataId;

    @SerializedName("viewed_at")
    @Expose
    private long viewedAt;

    /**
     * Room does not store this object. It is set by the Builder or setData, or rebuilt by join
     * from mDataId.
     */
    @SerializedName("data")
    @Expose
    @Ignore
    private DatabaseEntity mData;

    /**
     * Writes straight to the database without going through save, so mData is neither updated nor
     * used to refresh mDataId.
     */
    public void setViewed(){
        viewedAt = TimeUtils.getTime();
        Injector.getInstance().getDatabase().save(this);
    }

    @Override
    public void join() {
        // action must not be null here, because getClassFromAction calls toLowerCase on it.
        // Unknown actions leave mData unchanged.
        Class<? extends DatabaseEntity> clazz = getClassFromAction(action);
        if (clazz != null) {
            mData = Injector.getInstance().getDatabase().load(clazz, mDataId);
        }
    }

    @Override
    public void update() {
        // Nothing to do until now
    }

    @Override
    public void save() {
        // With no data object, mDataId keeps whatever value it already had, so a row loaded
        // without join still keeps its reference.
        if (mData == null) {
            mData = null;
        } else {
            // The related entity is updated before its id is read, so mDataId matches the entity
            // as it now stands.
            mData.update();
            mDataId = mData.getId();
        }
        Injector.getInstance().getDatabase().save(this);
    }

    @Override
    public void delete() {
        // The flag is set before the delete call, so the object still reports itself as deleted if
        // the database keeps it or reads it.
        isDeleted = true;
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

    @ACTION
    public String getAction() {
        return action;
    }

    public void setAction(@ACTION String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getViewedAt() {
        return viewedAt;
    }

    public void setViewedAt(long viewedAt) {
        this.viewedAt = viewedAt;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }

    public DatabaseEntity getData() {
        return mData;
    }

    public void setData(DatabaseEntity data) {
        mData = data;
    }

    public Long getDataId() {
        return mDataId;
    }

    public void setDataId(@NonNull Long dataId) {
        mDataId = dataId;
    }

    /**
     * Possible values for {@link #action}
     */
    @StringDef({ACTION_CONTACT, ACTION_EVENT})
    public @interface ACTION {}

    /**
     * Matches case-insensitively, for example "EVENT" becomes "event" and gives Event.class. Any
     * other value gives null, and a null action throws NullPointerException.
     */
    private static Class<? extends DatabaseEntity> getClassFromAction(@ACTION String action) {
        switch (action.toLowerCase(Locale.ENGLISH)) {
            case Notification.ACTION_EVENT:
                return Event.class;
            case Notification.ACTION_CONTACT:
                return Contact.class;
            default:
                return null;
        }
    }

    /**
     * Class to build Notification from message sent by Firebase
     * and sync the related entity.
     */
    public static class Builder {

        @Nullable
        public static Notification from(RemoteMessage remoteMessage) throws JSONException {
            try {
                Notification notification = new Notification();

                // Treat data
                Map<String, String> data = remoteMessage.getData();

                // Treat push_notification data
                if (data.containsKey("push_notification")) {
                    // The push_notification value is itself a JSON string. Missing keys become
                    // empty strings, and action is lowercased so the switch below matches.
                    JSONObject messageData = new JSONObject(data.get("push_notification"));
                    notification.action = messageData.optString("action", "").toLowerCase(Locale.ENGLISH);
                    notification.type = messageData.optString("type", "");
                    notification.message = messageData.optString("message", "");
                } else if (remoteMessage.getNotification() != null) {
                    // Treat endpoint case :
                    notification.message = remoteMessage.getNotification().getBody();
                }

                // Treat data information
                String dataJSON = null;
                // The raw JSON of the related entity. Its shape depends on action.
                if (data.containsKey("data")) {
                    dataJSON = data.get("data");
                }

                // Without an action or data, nothing is synced
                if (TextUtils.isEmpty(notification.action) || TextUtils.isEmpty(dataJSON)) {
                    // Return only the Notification
                    return notification;
                }

                // Get the Gson from Container
                Gson gson = Container.GSON;

                // Treat notification using the network model
                switch (notification.action.toLowerCase(Locale.ENGLISH)) {
                    case ACTION_EVENT:
                        // Picture and title of the event become the picture URL and highlighted
                        // text shown with the notification.
                        Event event = gson.fromJson(dataJSON, Event.class);
                        // Set the notification fields
                        notification.pictureURL = event.getPicture();
                        notification.highlightedText = event.getTitle();
                        notification.mData = event;
                        notification.mDataId = event.getId();
                        // The event is saved before being reloaded for RxBus, so subscribers
                        // receive the stored copy rather than the parsed one.
                        event.save();

                        // Send the remote event
                        RxBus.getInstance().send(Injector.getInstance().getDatabase().load(event));
                        break;
                    case ACTION_CONTACT:
                        // The user is matched to an existing contact only by phone number.
                        User user = gson.fromJson(dataJSON, User.class);
                        // Try to lookUp the user
                        Contact contact = Injector.getInstance().getDatabase().lookUpContactByPhoneNumber(user.getPhone());
                        // An unknown phone number ends the call with null, and nothing is saved,
                        // neither the notification nor a new contact.
                        if (contact == null) {
                            // Contact doesn't exist
                            // Do NOT create it
                            return null;
                        }
                        // Else update the contact and the user
                        notification.pictureURL = user.getPicture();
                        notification.highlightedText = user.getName();
                        contact.setType(2);
                        // Set a dummy user to save it
                        contact.setUser(user);
                        contact.save();

                        // Reloads the user that contact.save should have stored. If it is missing,
                        // the call returns null, but the contact was already saved above.
                        user = Injector.getInstance().getDatabase().load(user);
                        if (user == null) {
                            // Something went wrong
                            return null;
                        }
                        // The user is synced, set it to the contact
                        contact.setUser(user);

                        // Notify the user
                        RxBus.getInstance().send(user);

                        // The data of the notification is the contact
                        notification.mData = contact;
                        // For this action the notification points to the contact, not to the user
                        // in the payload.
                        notification.mDataId = contact.getId();
                        break;
                    default:
                        // Other actions get no related entity, but the notification itself is
                        // still saved and posted.
                        break;
                }

                // Persists the data
                notification.save();
                // Sent only after save, so subscribers can look the notification up in the
                // database.
                RxBus.getInstance().send(notification);
                return notification;
            } catch (JSONException e) {
                // JSON errors from reading push_notification are logged, and the caller gets null
                // instead of an exception.
                e.printStackTrace();
                Logger.ERROR(e);
                return null;
            }
        }
    }

    @Override
    public String toTag() {
        return DatabaseEntity.super.toTag();
    }
}
