/*
 * Declares the app's HTTP endpoints as a Retrofit interface, from which Retrofit builds the
 * implementation at runtime; each method returns a Call that is only sent when executed or
 * enqueued. Most requests carry the same device_id and secret pair, either as query parameters on
 * GET or as form fields on POST and DELETE. Relative paths resolve against the base URL the
 * Retrofit instance was built with, and every Call<RetrofitJSONResponse> needs a converter on that
 * instance able to produce RetrofitJSONResponse. Two generic methods take a full URL instead, for
 * multipart uploads and streamed downloads.
 */
package com.zentazo.android.network;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RetrofitRestClientInterface {

    /**
     * Query values are appended to the URL; Retrofit drops a parameter whose argument is null
     * rather than sending an empty value.
     */
    @GET("category")
    Call<RetrofitJSONResponse> category(@Query("device_id") String deviceId,
                                        @Query("secret") String secret);

    @FormUrlEncoded
    @POST("user/checkEmail")
    Call<RetrofitJSONResponse> checkEmail(@Field("device_id") String deviceId,
                                          @Field("secret") String secret,
                                          @Field("email") String email);

    @FormUrlEncoded
    @POST("user/signout")
    Call<RetrofitJSONResponse> signOut(@Field("device_id") String deviceId,
                                       @Field("secret") String secret,
                                       @Field("user_id") Long userId);

    /**
     * The only endpoint here that sends neither device_id nor secret.
     */
    @FormUrlEncoded
    @POST("requestVerifyCode")
    Call<RetrofitJSONResponse> requestVerifyCode(@Field("phone") String phone,
                                                 @Field("action") String action);

    /**
     * Each of the five arguments is sent as its own form field; callers can pass null for fields
     * that do not apply, since null fields are left out.
     */
    @FormUrlEncoded
    @POST("verifyCode")
    Call<RetrofitJSONResponse> verifyCode(@Field("device_id") String deviceId,
                                          @Field("phone") String phone,
                                          @Field("previous_phone") String prevPhone,
                                          @Field("change_number") String changeNumber,
                                          @Field("verify_code") String verifyCode);

    /**
     * Fields not being changed can be passed as null so the body carries only the ones given.
     */
    @FormUrlEncoded
    @POST("updateUser")
    Call<RetrofitJSONResponse> updateUser(@Field("device_id") String deviceId,
                                          @Field("secret") String secret,
                                          @Field("email") String email,
                                          @Field("name") String name,
                                          @Field("dob") String dob,
                                          @Field("phone") String phone,
                                          @Field("gender") String gender,
                                          @Field("picture") String picture);

    @GET("profile")
    Call<RetrofitJSONResponse> profile(@Query("device_id") String deviceId,
                                       @Query("secret") String secret);

    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true, path = "destroyUser")
    Call<RetrofitJSONResponse> deleteUserAccount(@Field("device_id") String deviceId,
                                                 @Field("secret") String secret);

    @FormUrlEncoded
    @POST("user/fcm")
    Call<RetrofitJSONResponse> registerFcmToken(@Field("device_id") String deviceId,
                                                @Field("secret") String secret,
                                                @Field("fcm_token") String token);

    @Multipart
    @POST()
    Call<RetrofitJSONResponse> postRequestMultipart(@Url String url, @PartMap HashMap<String, Object> data);

    @Streaming
    @GET()
    Call<ResponseBody> getRequest(@Url String url);

    @GET("group")
    Call<RetrofitJSONResponse> getGroups(@Query("device_id") String deviceId,
                                         @Query("secret") String secret);

    @FormUrlEncoded
    @POST("group")
    Call<RetrofitJSONResponse> createGroup(@Field("device_id") String deviceId,
                                           @Field("secret") String secret,
                                           @Field("name") String groupName);

    @FormUrlEncoded
    @POST("group/update")
    Call<RetrofitJSONResponse> updateGroup(@Field("device_id") String deviceId,
                                           @Field("secret") String secret,
                                           @Field("group_id") Long groupID,
                                           @Field("name") String groupName);

    /**
     * The group id is substituted into the {group_id} path segment, while the credentials go in
     * the DELETE body.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true, path = "group/{group_id}")
    Call<RetrofitJSONResponse> removeGroup(@Path("group_id") Long groupID,
                                           @Field("device_id") String deviceId,
                                           @Field("secret") String secret);

    /**
     * A List field is sent once per element under the same name, e.g. ids 3 and 7 become
     * users[]=3&users[]=7; an empty list sends no users[] field at all.
     */
    @FormUrlEncoded
    @POST("group_member")
    Call<RetrofitJSONResponse> addContactsToGroup(@Field("device_id") String deviceId,
                                                  @Field("secret") String secret,
                                                  @Field("group_id") Long groupID,
                                                  @Field("users[]") List<Long> contactsIDs);

    /**
     * Both ids fill path segments in the order written in the path, member first, then group.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true, path = "group_member/{member_id}/{group_id}")
    Call<RetrofitJSONResponse> removeContactFromGroup(@Path("member_id") Long memberID,
                                                      @Path("group_id") Long groupID,
                                                      @Field("device_id") String deviceId,
                                                      @Field("secret") String secret);

    /**
     * Each phone number is sent as a separate mobile_numbers[] field, as with users[] above.
     */
    @FormUrlEncoded
    @POST("contacts/on_zentazo")
    Call<RetrofitJSONResponse> contactsOnZentazo(@Field("device_id") String deviceId,
                                                  @Field("secret") String secret,
                                                  @Field("mobile_numbers[]") List<String> contacts);

    @GET("events")
    Call<RetrofitJSONResponse> getEvents(@Query("device_id") String deviceId,
                                         @Query("secret") String secret);

    /**
     * date_time is sent as the decimal text of the Long and invite_list_public as the Integer's
     * text; latitude and longitude use Double's string form.
     */
    @FormUrlEncoded
    @POST("events")
    Call<RetrofitJSONResponse> createEvent(@Field("device_id") String deviceId,
                                           @Field("secret") String secret,
                                           @Field("name") String name,
                                           @Field("date_time") Long eventDate,
                                           @Field("category_id") Long categoryId,
                                           @Field("invite_list_public") Integer inviteList,
                                           @Field("location") String city,
                                           @Field("description") String notes,
                                           @Field("picture") String imageUrl,
                                           @Field("latitude") Double latitude,
                                           @Field("longitude") Double longitude);

    /**
     * Mixes a path id with query credentials, unlike the form-field credentials of the POST and
     * DELETE calls.
     */
    @GET("events/{event_id}")
    Call<RetrofitJSONResponse> getEvent(@Path("event_id") Long eventID,
                                        @Query("device_id") String deviceId,
                                        @Query("secret") String secret);

    /**
     * Takes the same fields as createEvent, plus the event id in the path.
     */
    @FormUrlEncoded
    @POST("events/update/{event_id}")
    Call<RetrofitJSONResponse> updateEvent(@Path("event_id") Long eventID,
                                           @Field("device_id") String deviceId,
                                           @Field("secret") String secret,
                                           @Field("name") String name,
                                           @Field("date_time") Long eventDate,
                                           @Field("category_id") Long categoryId,
                                           @Field("invite_list_public") Integer inviteList,
                                           @Field("location") String city,
                                           @Field("description") String notes,
                                           @Field("picture") String imageUrl,
                                           @Field("latitude") Double latitude,
                                           @Field("longitude") Double longitude);

    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true, path = "events/{event_id}")
    Call<RetrofitJSONResponse> deleteEvent(@Path("event_id") Long eventID,
                                           @Field("device_id") String deviceId,
                                           @Field("secret") String secret);

    /**
     * Field order here differs from most calls (phone before secret); form names, not argument
     * order, decide what the server receives.
     */
    @FormUrlEncoded
    @POST("is_user")
    Call<RetrofitJSONResponse> isUser(@Field("device_id") String deviceId,
                                      @Field("phone") String phone,
                                      @Field("secret") String secret);

    /**
     * Every id in userIDs is sent as a member_ids[] field, all with the same status value.
     */
    @FormUrlEncoded
    @POST("invite")
    Call<RetrofitJSONResponse> inviteMemberToEvent(@Field("device_id") String deviceId,
                                                   @Field("secret") String secret,
                                                   @Field("event_id") Long id,
                                                   @Field("status") String status,
                                                   @Field("member_ids[]") List<Long> userIDs);

    /**
     * event_id is a query parameter, so the GET carries no body.
     */
    @GET("invite")
    Call<RetrofitJSONResponse> getInvitedMembers(@Query("device_id") String deviceId,
                                                 @Query("secret") String secret,
                                                 @Query("event_id") Long eventId);

    @FormUrlEncoded
    @POST("invite/member/status")
    Call<RetrofitJSONResponse> updateGuestStatus(@Field("device_id") String deviceId,
                                                 @Field("secret") String secret,
                                                 @Field("event_id") Long eventId,
                                                 @Field("member_id") Long memberId,
                                                 @Field("status") String status);

    @FormUrlEncoded
    @POST("invite/remove")
    Call<RetrofitJSONResponse> removeGuest(@Field("device_id") String deviceId,
                                           @Field("secret") String secret,
                                           @Field("event_id") Long eventId,
                                           @Field("member_id") Long memberId);

    /**
     * Tasks are listed per event, so the event id is sent alongside the credentials.
     */
    @GET("tasks")
    Call<RetrofitJSONResponse> getTasks(@Query("device_id") String deviceId,
                                        @Query("secret") String secret,
                                        @Query("event_id") Long eventID);

    @FormUrlEncoded
    @POST("tasks")
    Call<RetrofitJSONResponse> createTask(@Field("device_id") String deviceId,
                                          @Field("secret") String secret,
                                          @Field("event_id") Long eventID,
                                          @Field("text") String taskText);

    @FormUrlEncoded
    @POST("tasks/updateTask")
    Call<RetrofitJSONResponse> updateTask(@Field("device_id") String deviceId,
                                          @Field("secret") String secret,
                                          @Field("event_id") Long eventID,
                                          @Field("task_id") Long taskID,
                                          @Field("text") String taskText);

    /**
     * Task id comes before event id in the path, matching the argument order.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true, path = "tasks/{task_id}/{event_id}")
    Call<RetrofitJSONResponse> deleteTask(@Path("task_id") Long taskID,
                                          @Path("event_id") Long eventID,
                                          @Field("device_id") String deviceId,
                                          @Field("secret") String secret);

    /**
     * task_id and member_id are both sent together with event_id in the form body.
     */
    @FormUrlEncoded
    @POST("tasks/assign")
    Call<RetrofitJSONResponse> assignTask(@Field("device_id") String deviceId,
                                          @Field("secret") String secret,
                                          @Field("event_id") Long eventID,
                                          @Field("task_id") Long taskID,
                                          @Field("member_id") Long memberID);

    /**
     * status is sent as given, with no checking on this side.
     */
    @FormUrlEncoded
    @POST("tasks/complete")
    Call<RetrofitJSONResponse> completeTask(@Field("device_id") String deviceId,
                                            @Field("secret") String secret,
                                            @Field("event_id") Long eventID,
                                            @Field("task_id") Long taskID,
                                            @Field("member_id") Long memberID,
                                            @Field("status") String status);

    /**
     * Posts to the path invite/organizor, with the member and event ids sent as form fields.
     */
    @FormUrlEncoded
    @POST("invite/organizor")
    Call<RetrofitJSONResponse> inviteMemberAsOrganizer(@Field("device_id") String deviceId,
                                                       @Field("secret") String secret,
                                                       @Field("event_id") Long eventID,
                                                       @Field("member_id") Long memberID);

}
