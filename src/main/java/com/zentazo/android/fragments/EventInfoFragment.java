/*
 * Shows one event's host, time, place and description with a map marker, and lets the current user
 * answer attending or not attending. The host activity supplies the event through
 * EventInteractionCallback, so onAttach must succeed before onCreateView. onCreateView binds the
 * views once, prepares the Retrofit handler and its progress dialog, asks for the map
 * asynchronously and fills the views through onRefresh. onRefresh and onMapReady both feed the
 * map, so the marker is drawn once both the event and the map are present. A status click sends
 * the choice to the server, and on success the callback stores it, saves the event and reopens the
 * details screen.
 */
package com.zentazo.android.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zentazo.android.R;
import com.zentazo.android.activities.EventDetailsActivity;
import com.zentazo.android.application.Container;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.User;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.interfaces.EventInteractionCallback;
import com.zentazo.android.interfaces.EventUpdateListener;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandlerDefaultImpl;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.EntityUtils;
import com.zentazo.android.utils.PermissionUtils;
import com.zentazo.android.utils.TimeUtils;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.RoundedImageView;

import retrofit2.Response;

public class EventInfoFragment extends BaseSupportFragment implements EventUpdateListener,
        OnMapReadyCallback {

    /**
     * Request code that routes the location permission answer back to onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 101;

    /**
     * Set in onAttach and cleared in onDetach; onRefresh dereferences it, so refreshes must only
     * happen while the fragment is attached.
     */
    private EventInteractionCallback mCallback;

    /**
     * Null until the map fragment reports ready; each use checks for null first.
     */
    private GoogleMap mGoogleMap;

    @BindView(R.id.user_picture) RoundedImageView userPicture;
    @BindView(R.id.user_name) TextView userName;
    @BindView(R.id.user_number) TextView userNumber;
    @BindView(R.id.user_role) TextView userRole;
    @BindView(R.id.date_and_time) TextView dateAndTime;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.location) TextView location;
    @BindView(R.id.actions_layout) LinearLayout actionsLayout;
    @BindView(R.id.attending) Button attending;
    @BindView(R.id.not_attending) Button notAttending;

    /**
     * Built as a field, so one handler and one progress dialog serve every server call from this
     * fragment, including onGuestStatusUpdatedCallback.
     */
    private RetrofitCallbackHandlerDefaultImpl mRetrofitCallbackHandler
            = RetrofitCallbackHandlerDefaultImpl.newInstance();

    /**
     * Re-read from the host on each refresh; mEventGuest is the current user's entry in it and may
     * be null.
     */
    private Event mEvent;
    private EventGuest mEventGuest;

    public EventInfoFragment() {
        // Required empty public constructor
    }

    public static EventInfoFragment newInstance() {
        return new EventInfoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot supply the event, instead of failing at the
        // first getEvent call.
        if (context instanceof EventInteractionCallback) {
            mCallback = (EventInteractionCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement EventInteractionCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        // Work happens only while mContentView is null, so binding, the map request and the first
        // refresh run once and later calls return the same view.
        if (mContentView == null) {
            bind(R.layout.fragment_event_info, inflater, container);

            // Context and dialog are set only when the handler reports it is not yet created.
            if (!mRetrofitCallbackHandler.isCreated()) {
                mRetrofitCallbackHandler.setContext(getActivity());
                mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));
            }

            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.google_map_fragment);
            // Without the map fragment in the layout no map is requested and mGoogleMap stays
            // null.
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }

            onRefresh();
        }
        return mContentView;
    }

    /**
     * Re-reads the event from the host and redraws every field, then retries the map drawing.
     */
    @Override
    public void onRefresh() {
        mEvent = mCallback.getEvent();
        mEventGuest = mEvent.getMeAsGuest();
        // Example: status "invited" shows the buttons without changing whether they are enabled;
        // role "guest" with status "accepted" shows them with Attending disabled and Not attending
        // enabled; any other case hides them. With no guest entry, visibility stays as it was.
        if (mEventGuest != null) {
            if ("invited".equalsIgnoreCase(mEventGuest.getStatus())) {
                actionsLayout.setVisibility(View.VISIBLE);
            } else if ("guest".equalsIgnoreCase(mEventGuest.getRole())) {
                actionsLayout.setVisibility(View.VISIBLE);
                attending.setEnabled(!"accepted".equalsIgnoreCase(mEventGuest.getStatus()));
                notAttending.setEnabled(!"rejected".equalsIgnoreCase(mEventGuest.getStatus()));
            } else {
                actionsLayout.setVisibility(View.GONE);
            }
        }

        User owner = mEvent.getOwner();
        ViewUtils.loadPicturePrimary(userPicture, owner);

        // With no owner the views fall back to the signed-in user's phone and the guest label.
        if (owner != null) {
            userName.setText(owner.getName());
            userNumber.setText(owner.getDisplayPhone());
            userRole.setText(R.string.my_status_host);
        } else {
            userName.setText("Full Name");
            userNumber.setText(Container.USER.getDisplayPhone());
            userRole.setText(R.string.my_status_guest);
        }
        // The stored time goes to app milliseconds, then to a Calendar, then to display text.
        dateAndTime.setText(TimeUtils.toPrettyDateTime(TimeUtils.getCalendar(
                TimeUtils.toAppMillis(mEvent.getDateTime()))));
        location.setText(mEvent.getLocation());
        description.setText(mEvent.getDescription());

        // Passes the map field, which is null until the async load finishes; onMapReady then skips
        // drawing.
        onMapReady(mGoogleMap);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        if (mGoogleMap != null && mEvent != null) {
            LatLng latLng = new LatLng(mEvent.getLatitude(), mEvent.getLongitude());
            googleMap.addMarker(new MarkerOptions().position(latLng).title(mEvent.getTitle())
                    .snippet(mEvent.getLocation()));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setAllGesturesEnabled(true);

            // The my-location layer needs a location permission; when it is not held, the answer
            // to the request arrives in onRequestPermissionsResult.
            if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                setMyLocationEnabled();
            } else {
                PermissionUtils.requestPermission(this, PERMISSION_REQUEST_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION:
                // Only a grant for this request code turns the layer on; a denial leaves the map
                // without it.
                if (PermissionUtils.checkPermissionGranted(this, requestCode, permissions, grantResults)) {
                    setMyLocationEnabled();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @SuppressWarnings("ResourceType")
    @RequiresPermission(anyOf ={Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void setMyLocationEnabled() {
        // The null check covers a grant arriving before the map is ready.
        if (mGoogleMap != null) {
            mGoogleMap.setMyLocationEnabled(true);
        }
    }

    @OnClick(R.id.attending)
    public void onAttendingClick() {
        onGuestStatusUpdated("accepted");
    }

    @OnClick(R.id.not_attending)
    public void onNotAttendingClick() {
        onGuestStatusUpdated("rejected");
    }

    public void onGuestStatusUpdated(String status) {
        // Clearing first makes tag index 0 always the latest chosen status, which the success
        // handler reads back with getTagAt(0).
        onGuestStatusUpdatedCallback.clearTags();
        onGuestStatusUpdatedCallback.addTag(status);

        // The dialog is shown before the request and hidden in the callback on both success and a
        // false server status.
        ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
                getString(R.string.progress_dialog_please_wait));
        ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

        // Send the new status, but keep the local one until the server confirms it
        String oldStatus = mEventGuest.getStatus();
        // The guest holds the new status only while the request is built, so the request carries
        // it.
        mEventGuest.setStatus(status);
        ServerCom.getInstance().updateGuestStatus(mEventGuest, onGuestStatusUpdatedCallback);
        mEventGuest.setStatus(oldStatus);
    }

    /**
     * Initialised after mRetrofitCallbackHandler in field order, so the handler it receives
     * already exists.
     */
    private RetrofitCallback<RetrofitJSONResponse> onGuestStatusUpdatedCallback
            = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {

        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            // A false status in the body leaves local data unchanged and only hides the dialog.
            if (response.body().status()) {
                mEventGuest.setStatus((String) getTagAt(0));
                // The role is recomputed from the event and the new status before the event is
                // saved.
                mEventGuest.setRole(EntityUtils.getRole(mEvent, mEventGuest));
                mEvent.save();

                ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());

                // Finishes this screen and opens the details activity for the same event id with
                // sync requested, so it reloads showing the new status.
                getActivity().finish();
                Intent intent = new Intent(getContext(), EventDetailsActivity.class);
                intent.putExtra(EventDetailsActivity.EXTRA_EVENT_ID, mEvent.getId());
                intent.putExtra(EventDetailsActivity.EXTRA_SYNC_IF_POSSIBLE, true);
                startActivity(intent);
            } else {
                ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
            }
        }
    };
}
