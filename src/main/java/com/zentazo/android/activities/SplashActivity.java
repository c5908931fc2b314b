/*
 * Shows the splash layout while it chooses the next screen and starts background refreshes, then
 * launches that screen after at least three seconds. With no cached user and no stored secret key
 * it targets registration. Otherwise it may start a profile sync and fetches of events and
 * categories, each only when its sync is due and phone-state permission is held. Started requests
 * go into mCallQueue, and every callback, success or failure, raises a shared completion counter.
 * The launch is scheduled once that count passes the queue size and no permission is pending, and
 * the profile callback can replace the target intent first.
 */
package com.zentazo.android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zentazo.android.R;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventCategory;
import com.zentazo.android.data.User;
import com.zentazo.android.helpers.ToastBuilder;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandler;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.EntityUtils;
import com.zentazo.android.utils.PermissionUtils;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.android.utils.TextUtils;
import com.zentazo.android.utils.TimeUtils;
import com.zentazo.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseCompatActivity implements RetrofitCallbackHandler<RetrofitJSONResponse> {

	/**
	 * Three seconds: a launch that is ready sooner is delayed until this much time has passed
	 * since onCreate.
	 */
	private static final int MIN_WAIT_IN_MILLIS = 3 * 1000;

	/**
	 * Request code that onRequestPermissionsResult matches to resume the syncs.
	 */
	private static final int PERMISSION_READ_PHONE_STATE = 101;

	//View's
	@BindView(R.id.image_view)
	ImageView imageView;

	/**
	 * Chosen in onCreate; onUserValidationCallback can replace it before the launch runs.
	 */
	private Intent intentToLaunch;

	private Handler mHandler;

	/**
	 * Only its size is read, as the number of completions to wait for.
	 */
	private List<Call> mCallQueue;

	/**
	 * Permissions that have been requested and not yet granted. While it is non-empty the launch
	 * is held, and the same permission is not requested again.
	 */
	private List<String> mPermissionsQueue;

	private long startTime;

	private int requestsCompleted = 0;

	/**
	 * Set once the launch is scheduled, so later completions cannot schedule it a second time.
	 */
	private boolean isLaunched;

	/**
	 * Set when the cached user had to be reloaded. If it is still true at launch, a toast is shown
	 * instead of the next screen; a successful profile response clears it.
	 */
	private boolean isDatabaseUpgradeFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bind(R.layout.activity_splash);

		ViewUtils.setBuildVersion(findViewById(R.id.build_version));

		mHandler = new Handler();
		mCallQueue = new ArrayList<>();
		mPermissionsQueue = new ArrayList<>();
		startTime = TimeUtils.getTime();
		isLaunched = false;

		String number = PreferencesUtils.getUserPhone(getContext());
		// Only a missing cached user together with an empty secret key leads to registration; any
		// other case takes the sync path.
		if (Container.USER == null && TextUtils.isEmpty(PreferencesUtils.getUserSecretKey(getContext()))) {
			if (TextUtils.isEmpty(number)) {
				intentToLaunch = new Intent(getActivity(), RegisterActivity.class);
			}
			else {
				intentToLaunch = new Intent(getActivity(), VerifyPhoneNumberActivity.class);
				intentToLaunch = new Intent(getActivity(), RegisterActivity.class);
			}
		}
		else {
			//If in case there is an exception while refreshing our database to new version will cause Container.user to be null.
			if (Container.USER == null) {
				isDatabaseUpgradeFailed = true;
				Container.loadUser(getContext());
			}
			// Each of these may queue a request or request the permission. Only the first one
			// actually asks, because later calls find the permission already in the queue and skip
			// their request.
			syncUserWithServer();
			fetchEvents();
			fetchEventCategories();
			intentToLaunch = getIntentForUser();
		}
		// Counts onCreate itself as one completion. With nothing queued and no permission pending,
		// 1 > 0 schedules the launch at once.
		onRequestCompleted();
	}

	private Intent getIntentForUser() {
		// A user that EntityUtils accepts goes home; otherwise settings opens with the launcher
		// flag set.
		return EntityUtils.isValidUser(Container.USER) ? new Intent(getActivity(), HomeActivity.class) :
				new Intent(getActivity(), SettingsActivity.class).putExtra(SettingsActivity.EXTRA_LAUNCHER_ACTIVITY, Boolean.TRUE);
	}

	/**
	 * Checks if a permission still has to be obtained and requests it if needed.
	 *
	 * @param requestCode the request code
	 * @param permission  the permission to be obtained
	 *
	 * @return true if the permission is already pending or has just been requested, false if it is granted
	 */
	private synchronized boolean requiresPermission(int requestCode, String permission) {
		// Stays true when the permission is already queued, so callers skip their request while
		// the permission request is outstanding.
		boolean isRequired = true;

		if (!mPermissionsQueue.contains(permission)) {
			if (PermissionUtils.checkPermission(getActivity(), new String[]{permission})) {
				isRequired = false;
			}
			else {
				mPermissionsQueue.add(permission);
				PermissionUtils.requestPermission(getActivity(), requestCode, permission);
			}
		}
		return isRequired;
	}

	private synchronized void addRequestToQueue(final Call call) {
		mCallQueue.add(call);
	}

	private synchronized void onRequestCompleted() {
		requestsCompleted++;
		// A denied permission stays in the queue, so the launch waits until the permission is
		// granted.
		// onCreate's own call counts once, so every queued request has ended when the count
		// passes the queue's size.
		if (!isLaunched && mPermissionsQueue.isEmpty() && requestsCompleted > mCallQueue.size()) {
			isLaunched = true;
			// Example: if 1200 ms have passed, the launch is posted 1800 ms later; after more than
			// 3000 ms it runs immediately.
			long diff = TimeUtils.getTime() - startTime;
			if (diff > MIN_WAIT_IN_MILLIS) {
				onLaunchIntent();
			}
			else {
				mHandler.postDelayed(this::onLaunchIntent, (MIN_WAIT_IN_MILLIS - diff));
			}
		}
	}

	private synchronized void onLaunchIntent() {
		if (isDatabaseUpgradeFailed) {
			ToastBuilder.create(this, R.string.update_error_message);
		}
		else {
			startActivity(intentToLaunch);
		}
		// finish runs in both branches, so the splash screen never stays on the back stack.
		finish();
	}

	private void syncUserWithServer() {
		// A profile sync is due when the last sync is too old or no secret key is stored, and it
		// is sent only while phone-state permission is held.
		if ((TimeUtils.isUserSyncRequired(Container.USER.getLastSyncAt()) || TextUtils.isEmpty(PreferencesUtils.getUserSecretKey(getContext())))
				&& !requiresPermission(PERMISSION_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE))
			addRequestToQueue(ServerCom.getInstance().profile(Container.USER.getSecret(), onUserValidationCallback));
	}

	private void fetchEvents() {
		if (TimeUtils.isSyncRequired(PreferencesUtils.getLastSyncEvents(getContext()))
				&& !requiresPermission(PERMISSION_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE))
			addRequestToQueue(ServerCom.getInstance().getEvents(onEventsCallback));
	}

	private void fetchEventCategories() {
		if (TimeUtils.isSyncRequired(PreferencesUtils.getLastSyncEventCategories(getContext()))
				&& !requiresPermission(PERMISSION_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE))
			addRequestToQueue(ServerCom.getInstance().category(onEventCategoriesCallback));
	}

	@SuppressLint("MissingPermission")
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_READ_PHONE_STATE: {
				// On a grant the permissions leave the queue, so the retried calls below can start
				// their requests.
				if (PermissionUtils.checkPermissionGranted(getActivity(), requestCode, permissions, grantResults)) {
					for (String permission : permissions) {
						mPermissionsQueue.remove(permission);
					}
					// The device id is stored before the retried requests are sent.
					Container.setDeviceId(getContext());
					syncUserWithServer();
					fetchEvents();
					fetchEventCategories();
				}
				else {
					// On denial the snackbar stays until acted on. Its action takes the permission
					// out of the queue and calls syncUserWithServer, which asks for it again.
					Snackbar.make(imageView, R.string.permission_read_phone_state, Snackbar.LENGTH_INDEFINITE)
							.setAction(R.string.allow_permission, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mPermissionsQueue.remove(Manifest.permission.READ_PHONE_STATE);
									syncUserWithServer();
								}
							})
							.show();
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	// Callbacks
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Callback when user is validated
	 *
	 */
	private RetrofitCallback<RetrofitJSONResponse> onUserValidationCallback = new RetrofitCallback<RetrofitJSONResponse>(this) {
		@Override
		public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
			RetrofitJSONResponse userResponse = response.body();
			User user = userResponse.get("data", User.class);
			// A response without user data leaves the user and the intent unchanged but still
			// counts as a completion.
			if (user != null) {
				// Carries the secret from the cached user onto the fetched one before the fetched
				// one replaces it and is saved.
				EntityUtils.setSecret(user, Container.USER);
				Container.USER = user;
				Container.saveUser(getContext());
				isDatabaseUpgradeFailed = false;
				// Recomputed because the fetched user may change whether it counts as valid, and
				// so which screen opens.
				intentToLaunch = getIntentForUser();
			}
			onRequestCompleted();
		}
	};

	/**
	 * Callback when events fetched successfully
	 */
	private RetrofitCallback<RetrofitJSONResponse> onEventsCallback = new RetrofitCallback<RetrofitJSONResponse>(this) {
		@Override
		public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
			RetrofitJSONResponse userResponse = response.body();
			List<Event> events = (List) userResponse.get("data", new TypeToken<List<Event>>() {
			}.getType());
			if (events != null) {
				// Stored events are cleared and then replaced. The sync time is recorded only when
				// a list was parsed, so an empty result leaves the fetch due next time.
				Injector.getInstance().getDatabase().clearEvents();
				for (Event event : events) {
					event.save();
				}
				PreferencesUtils.setLastSyncEvents(getContext());
			}
			onRequestCompleted();
		}
	};

	/**
	 * Callback when events categories fetched successfully
	 */
	private RetrofitCallback<RetrofitJSONResponse> onEventCategoriesCallback = new RetrofitCallback<RetrofitJSONResponse>(this) {
		@Override
		public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
			RetrofitJSONResponse userResponse = response.body();
			List<EventCategory> eventCategories = (List) userResponse.get("data", new TypeToken<List<EventCategory>>() {
			}.getType());
			if (eventCategories != null) {
				// Categories follow the same clear-then-save order as events, recording the sync
				// time only after a parsed list.
				Injector.getInstance().getDatabase().clearEventCategories();
				for (EventCategory category : eventCategories) {
					category.save();
				}
				PreferencesUtils.setLastSyncEventCategories(getContext());
			}
			onRequestCompleted();
		}
	};


	@Override
	public void onParseError(@Nullable Exception e) {
		// Parse errors and failed requests still count as completions, so a server failure delays
		// the launch but does not block it.
		onRequestCompleted();
	}

	@Override
	public void onRequestFail(@Nullable RetrofitJSONResponse response, int status, String error) {
		onRequestCompleted();
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------------

}
