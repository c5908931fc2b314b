/*
 * Sends the app's REST requests through one process-wide ServerCom built by init(Context) at app
 * start; getInstance fails until then. The constructor builds two Retrofit clients on the same
 * base URL and Gson converter: a default one and one with 30 second timeouts for heavier calls.
 * Most public methods read the device id and the signed-in user's secret from Container, build the
 * matching RetrofitRestClientInterface call and enqueue it with the caller's callback, returning
 * the Call so it can be cancelled. Private helpers flatten an object into a form-field map headed
 * by the device id and secret.
 */
package com.zentazo.android.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zentazo.android.BuildConfig;
import com.zentazo.android.application.Constants;
import com.zentazo.android.application.Container;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.EventTask;
import com.zentazo.android.utils.AppUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ServerCom {

    /**
     * Assigned only by init, so it stays null until init runs and getInstance throws before that.
     */
    private static ServerCom INSTANCE;

    public static ServerCom getInstance() {
        // Never creates the instance lazily, because building it needs a Context; a missing init
        // call fails fast with a RuntimeException.
        if (INSTANCE != null) return INSTANCE;
        throw new RuntimeException("ServerCom must be initiated at app start");
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Refuses cloning so the instance made by init stays the only one.
        throw new CloneNotSupportedException("Singleton classes cannot be cloned");
    }

    // region CLASS and METHODS
     @NonNull
     private static <T> Map<String, Object> getValidFieldMap(Context context, T data) {
        try {
            // Gets a generic map by serializing data to a JSON string with the shared Gson,
            // reparsing it as a JSONObject and filtering that; if either step throws, the caller
            // gets only the device id and secret.
            return getValidFieldMap(context, new JSONObject(RetrofitConfigurator.GSON.toJson(data)));
        } catch (Exception e) {
            e.printStackTrace();
            return getDefaultFieldMap(context);
        }
    }

    // Skips numeric fields set to -1 (unset values)
    @NonNull
    private static Map<String, Object> getValidFieldMap(Context context, JSONObject jsonObject) {
        // Starts from the default map, so device_id and secret are present, but a key of the same
        // name in the object is put later and replaces them.
        Map<String, Object> map = getDefaultFieldMap(context);
        try {
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jsonObject.get(key);
                if (value != null) {
                    if (value instanceof Number) {
                        // Integer.equals also compares types, so only an Integer -1 is skipped; a
                        // Long -1 or Double -1.0 is kept. For {"id":-1,"name":"a"} only name is
                        // added.
                        if (value.equals(-1)) {
                            continue;
                        }
                    }
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            // An exception partway through still returns the entries added before it.
            e.printStackTrace();
        }
        return map;
    }

    @SuppressLint("MissingPermission")
    @NonNull
    private static Map<String, Object> getDefaultFieldMap(Context context) {
        // device_id is always set; secret is added only while a user is signed in, so requests
        // made before sign-in carry just the device id.
        Map<String, Object> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        if (Container.USER != null) map.put("secret", Container.USER.getSecret());
        return map;
    }

    @NonNull
    private static String getPostUrl(String endPoint) {
        // Plain concatenation with no separator added: a base ending in "/v1/" plus "events" gives
        // ".../v1/events", while an endpoint with its own leading slash would give a double slash.
        return String.format("%s%s", BuildConfig.API_BASE_URL, endPoint);
    }

    /**
     * Blocking variant for background threads; it returns null on an IOException, so callers must
     * check for null, while an HTTP error status still comes back as a Response.
     */
    private static <T> Response<T> execute(Call<T> call) {
        try {
            return call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static <T> Call<T> execute(Call<T> call, Callback<T> callback) {
        // Asynchronous: Retrofit runs the request off the calling thread and delivers the callback
        // on its callback executor, the main thread by default on Android.
        call.enqueue(callback);
        // Returning the same Call lets the caller cancel it, for example when its screen closes.
        return call;
    }
    // endregion

    private RetrofitRestClientInterface mRetrofitRestClientInterface;
    /**
     * Same interface as the default client but backed by the long-timeout OkHttp client; see the
     * constructor for which requests use it.
     */
    private RetrofitRestClientInterface mRetrofitRestClientInterfaceDelayed;
    /**
     * Built from the default Retrofit so error bodies are parsed with the same Gson converter as
     * successful responses.
     */
    private Converter<ResponseBody, RetrofitJSONResponse> mConverter;

    public static void init(Context context) {
        // Calling init again replaces the instance and rebuilds both clients; holders of the old
        // instance keep using it.
        INSTANCE = new ServerCom(context);
    }

    private ServerCom(Context context) {
        // Runs before either Retrofit builder so the configurator is set up first.
        RetrofitConfigurator.initConfigurator(context);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.API_BASE_URL)
                .addConverterFactory(RetrofitGSONConverter.create())
                .client(RetrofitClientInterceptor.create())
                .build();

        mRetrofitRestClientInterface = retrofit.create(RetrofitRestClientInterface.class);
        // Asks Retrofit for the converter its factory registers for RetrofitJSONResponse; the
        // empty annotation array means no method annotations influence the choice.
        mConverter = retrofit.responseBodyConverter(RetrofitJSONResponse.class, new Annotation[0]);

        // Client with longer timeouts for heavier requests
        Retrofit retrofitDelayed = new Retrofit.Builder()
                .baseUrl(BuildConfig.API_BASE_URL)
                .addConverterFactory(RetrofitGSONConverter.create())
                .client(RetrofitClientInterceptor.create(new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)))
                .build();

        // Used by updateUser, deleteUserAccount, contactsOnZentazo, createEvent and updateEvent,
        // which get 30 second connect, write and read timeouts.
        mRetrofitRestClientInterfaceDelayed = retrofitDelayed.create(RetrofitRestClientInterface.class);
    }

    /**
     * Lets callers turn a raw ResponseBody, such as Response.errorBody(), into a
     * RetrofitJSONResponse the same way normal responses are parsed.
     */
    public Converter<ResponseBody, RetrofitJSONResponse> getConverter() {
        return mConverter;
    }

    // region AUTH
    public void downloadFile(String fileUrl, Callback<ResponseBody> responseCallback) {
        // Unlike the other requests, the Call is not returned, so this download cannot be
        // cancelled through ServerCom.
        execute(mRetrofitRestClientInterface.getRequest(fileUrl), responseCallback);
    }

    public Call<RetrofitJSONResponse> requestVerifyCode(String phone, String action, Callback<RetrofitJSONResponse> callback) {
        // Sends no secret, so it can be used before a user exists in Container.
        return execute(mRetrofitRestClientInterface.requestVerifyCode(phone, action), callback);
    }

    public Call<RetrofitJSONResponse> verifyCode(String phone, String code, Callback<RetrofitJSONResponse> callback) {
        // First-time verification: the phone is sent as both current and previous number with the
        // change flag set to Constants.FALSE.
        return execute(mRetrofitRestClientInterface.verifyCode(Container.DEVICE_ID, phone, phone, Constants.FALSE, code), callback);
    }

    public Call<RetrofitJSONResponse> verifyCode(String previousPhone, String phone, String code, Callback<RetrofitJSONResponse> callback) {
        // Number change: the old number goes in the previous-phone slot and the flag is
        // Constants.TRUE.
        return execute(mRetrofitRestClientInterface.verifyCode(Container.DEVICE_ID, phone, previousPhone, Constants.TRUE, code), callback);
    }

    public Call<RetrofitJSONResponse> isUser(String phone, Callback<RetrofitJSONResponse> callback) {
        // Dereferences Container.USER, so it throws a NullPointerException when no user is signed
        // in; the same holds for every later method that reads the secret.
        return execute(mRetrofitRestClientInterface.isUser(Container.DEVICE_ID, phone, Container.USER.getSecret()), callback);
    }

    public Call<RetrofitJSONResponse> profile(String secret, Callback<RetrofitJSONResponse> callback) {
        // Takes the secret from the caller instead of Container.USER, so it works before a user
        // object is stored.
        return execute(mRetrofitRestClientInterface.profile(Container.DEVICE_ID, secret), callback);
    }
    // endregion

    public Call<RetrofitJSONResponse> signOut(Callback<RetrofitJSONResponse> callback) {
        // Also sends the user id alongside the secret.
        return execute(mRetrofitRestClientInterface.signOut(Container.DEVICE_ID, Container.USER.getSecret(), Container.USER.getId()), callback);
    }

    // region FCM
    public Call<RetrofitJSONResponse> registerFcmToken(String fcmToken, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.registerFcmToken(Container.DEVICE_ID, Container.USER.getSecret(), fcmToken), callback);
    }
    // endregion

    // region USER
    public Call<RetrofitJSONResponse> updateUser(Callback<RetrofitJSONResponse> callback) {
        // Sends the profile fields from Container.USER, so callers must update that object before
        // calling; it uses the long-timeout client.
        return execute(mRetrofitRestClientInterfaceDelayed.updateUser(Container.DEVICE_ID, Container.USER.getSecret(), Container.USER.getEmail(), Container.USER.getName(), Container.USER.getDob(), Container.USER.getPhone(), Container.USER.getGender(), Container.USER.getPicture()), callback);
    }
    // endregion

    /**
     * Check if a given (formatted) email already exists
     *
     * @param email    email
     * @param callback the retrofit callback
     */
    public Call<RetrofitJSONResponse> checkEmail(String email, Callback<RetrofitJSONResponse> callback) {
        // Unlike its sibling calls, the email argument is sent exactly as given, so it must
        // already be formatted.
        return execute(mRetrofitRestClientInterface.checkEmail(Container.DEVICE_ID, Container.USER.getSecret(), email), callback);
    }

    public Call<RetrofitJSONResponse> deleteUserAccount(Callback<RetrofitJSONResponse> callback) {
        // Uses the long-timeout client.
        return execute(mRetrofitRestClientInterfaceDelayed.deleteUserAccount(Container.DEVICE_ID, Container.USER.getSecret()), callback);
    }

    // region CONTACT
    public Call<RetrofitJSONResponse> contactsOnZentazo(List<String> phoneList, Callback<RetrofitJSONResponse> callback) {
        // Sends the whole phone list in one request on the long-timeout client, so large address
        // books do not hit the default timeouts.
        return execute(mRetrofitRestClientInterfaceDelayed.contactsOnZentazo(Container.DEVICE_ID, Container.USER.getSecret(), phoneList), callback);
    }

    public Call<RetrofitJSONResponse> getGroups(Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.getGroups(Container.DEVICE_ID, Container.USER.getSecret()), callback);
    }

    public Call<RetrofitJSONResponse> createGroup(String groupName, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.createGroup(Container.DEVICE_ID, Container.USER.getSecret(), groupName), callback);
    }

    public Call<RetrofitJSONResponse> addContactsToGroup(Long groupId, List<Long> contactIds, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.addContactsToGroup(Container.DEVICE_ID, Container.USER.getSecret(), groupId, contactIds), callback);
    }

    public Call<RetrofitJSONResponse> removeContactFromGroup(Long groupId, Long contactId, Callback<RetrofitJSONResponse> callback) {
        // The interface takes the contact id before the group id, the reverse of this method's
        // parameters.
        return execute(mRetrofitRestClientInterface.removeContactFromGroup(contactId, groupId, Container.DEVICE_ID, Container.USER.getSecret()), callback);
    }

    public Call<RetrofitJSONResponse> updateGroup(Long groupId, String groupName, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.updateGroup(Container.DEVICE_ID, Container.USER.getSecret(), groupId, groupName), callback);
    }

    public Call<RetrofitJSONResponse> removeGroup(Long groupId, Callback<RetrofitJSONResponse> callback) {
        // Group id comes first here, ahead of device id and secret, matching the interface order.
        return execute(mRetrofitRestClientInterface.removeGroup(groupId, Container.DEVICE_ID, Container.USER.getSecret()), callback);
    }
    // endregion

    public Call<RetrofitJSONResponse> category(Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.category(Container.DEVICE_ID, Container.USER.getSecret()), callback);
    }

    // region EVENT
    public Call<RetrofitJSONResponse> getEvents(Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.getEvents(Container.DEVICE_ID, Container.USER.getSecret()), callback);
    }

    public Call<RetrofitJSONResponse> getEvent(Long eventId, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.getEvent(eventId, Container.DEVICE_ID, Container.USER.getSecret()), callback);
    }

    public Call<RetrofitJSONResponse> createEvent(Event event, Callback<RetrofitJSONResponse> callback) {
        // The event's category must be set, because its id is read unconditionally; the request
        // uses the long-timeout client.
        return execute(mRetrofitRestClientInterfaceDelayed.createEvent(Container.DEVICE_ID, Container.USER.getSecret(), event.getTitle(), event.getDateTime(), event.getCategory().getId(), event.getInviteListPublic(), event.getLocation(), event.getDescription(), event.getPicture(), event.getLatitude(), event.getLongitude()), callback);
    }

    public Call<RetrofitJSONResponse> updateEvent(Event event, Callback<RetrofitJSONResponse> callback) {
        // Same fields as createEvent plus the event id, which must already be set by the server.
        return execute(mRetrofitRestClientInterfaceDelayed.updateEvent(event.getId(), Container.DEVICE_ID, Container.USER.getSecret(), event.getTitle(), event.getDateTime(), event.getCategory().getId(), event.getInviteListPublic(), event.getLocation(), event.getDescription(), event.getPicture(), event.getLatitude(), event.getLongitude()), callback);
    }

    public Call<RetrofitJSONResponse> deleteEvent(Event event, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.deleteEvent(event.getId(), Container.DEVICE_ID, Container.USER.getSecret()), callback);
    }
    // endregion

    // region GUEST
    public Call<RetrofitJSONResponse> getInvitedMembers(Long eventId, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.getInvitedMembers(Container.DEVICE_ID, Container.USER.getSecret(), eventId), callback);
    }

    public Call<RetrofitJSONResponse> inviteMemberToEvent(Long eventId, List<Long> contactIds, Callback<RetrofitJSONResponse> callback) {
        // The guest status is fixed to "invited" for every contact in the list.
        return execute(mRetrofitRestClientInterface.inviteMemberToEvent(Container.DEVICE_ID, Container.USER.getSecret(), eventId, "invited", contactIds), callback);
    }

    public Call<RetrofitJSONResponse> inviteMemberAsOrganizer(EventGuest guest, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.inviteMemberAsOrganizer(Container.DEVICE_ID, Container.USER.getSecret(), guest.getEventId(), guest.getMemberId()), callback);
    }

    public Call<RetrofitJSONResponse> updateGuestStatus(EventGuest guest, Callback<RetrofitJSONResponse> callback) {
        // Sends the guest's current status, so set it on the EventGuest before calling.
        return execute(mRetrofitRestClientInterface.updateGuestStatus(Container.DEVICE_ID, Container.USER.getSecret(), guest.getEventId(), guest.getMemberId(), guest.getStatus()), callback);
    }

    public Call<RetrofitJSONResponse> removeGuest(EventGuest guest, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.removeGuest(Container.DEVICE_ID, Container.USER.getSecret(), guest.getEventId(), guest.getMemberId()), callback);
    }
    // endregion

    // region TASK
    public Call<RetrofitJSONResponse> getTasks(Long eventId, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.getTasks(Container.DEVICE_ID, Container.USER.getSecret(), eventId), callback);
    }

    public Call<RetrofitJSONResponse> createTask(EventTask task, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.createTask(Container.DEVICE_ID, Container.USER.getSecret(), task.getEventId(), task.getText()), callback);
    }

    public Call<RetrofitJSONResponse> updateTask(EventTask task, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.updateTask(Container.DEVICE_ID, Container.USER.getSecret(), task.getEventId(), task.getId(), task.getText()), callback);
    }

    public Call<RetrofitJSONResponse> deleteTask(EventTask task, Callback<RetrofitJSONResponse> callback) {
        // Task id comes before event id here, while the other task calls send the event id first.
        return execute(mRetrofitRestClientInterface.deleteTask(task.getId(), task.getEventId(), Container.DEVICE_ID, Container.USER.getSecret()), callback);
    }

    public Call<RetrofitJSONResponse> assignTask(EventTask task, Callback<RetrofitJSONResponse> callback) {
        return execute(mRetrofitRestClientInterface.assignTask(Container.DEVICE_ID, Container.USER.getSecret(), task.getEventId(), task.getId(), task.getAssigneeId()), callback);
    }

    public Call<RetrofitJSONResponse> completeTask(EventTask task, Callback<RetrofitJSONResponse> callback) {
        // Sends the assignee id and the task's current status, so update both on the EventTask
        // before calling.
        return execute(mRetrofitRestClientInterface.completeTask(Container.DEVICE_ID, Container.USER.getSecret(), task.getEventId(), task.getId(), task.getAssigneeId(), task.getStatus()), callback);
    }
    // endregion
}
