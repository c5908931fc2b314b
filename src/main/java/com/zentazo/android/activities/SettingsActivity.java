/*
 * Shows the signed-in user's profile (picture, name, gender, birth date, email, phone) and a few
 * app switches, and lets each profile field be edited through a dialog. An edit first writes into
 * the shared Container.USER, updates the matching view, then calls updateUserProfile. On failure,
 * the update handler calls Container.refreshUser and broadcasts the user over RxBus. The RxBus
 * subscription made in onCreate turns that broadcast into updateUserInfo, which redraws every
 * field. Email addresses that differ by more than letter case are checked with the server before
 * being stored, and a new picture passes through capture or pick, square crop, resize and Base64.
 * Account deletion and sign-out both end in resetUserData.
 */
package com.zentazo.android.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kyleduo.switchbutton.SwitchButton;
import com.zentazo.android.R;
import com.zentazo.android.application.Constants;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.data.User;
import com.zentazo.android.dialogs.AlertFragmentDialog;
import com.zentazo.android.dialogs.BaseFragmentDialog;
import com.zentazo.android.dialogs.InputFieldDialog;
import com.zentazo.android.dialogs.TextFieldDialog;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.helpers.SnackbarBuilder;
import com.zentazo.android.helpers.ToastBuilder;
import com.zentazo.android.network.Logger;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandler;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.AppUtils;
import com.zentazo.android.utils.EntityUtils;
import com.zentazo.android.utils.ImageUtils;
import com.zentazo.android.utils.PermissionUtils;
import com.zentazo.android.utils.Preconditions;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.android.utils.TextUtils;
import com.zentazo.android.utils.TimeUtils;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.RoundedImageView;
import com.yalantis.ucrop.UCrop;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class SettingsActivity extends BaseCompatActivity {
	
	/**
	 * Intent extra flag. When true, onCreate shows the profile prompt snackbar, and onBackPressed
	 * opens HomeActivity if the user is valid.
	 */
	public static final String EXTRA_LAUNCHER_ACTIVITY = "LAUNCHER_ACTIVITY";
	
	/**
	 * Request codes that onActivityResult routes. The camera and gallery results both lead to the
	 * same crop step.
	 */
	private static final int REQUEST_CODE_CAMERA  = 201;
	private static final int REQUEST_CODE_GALLERY = 202;
	
	/**
	 * Permission request code. When the permission is granted, onRequestPermissionsResult runs
	 * onUserPictureClick again.
	 */
	private static final int PERMISSION_REQUEST_PICTURE = 101;

	@BindView(R.id.user_picture) RoundedImageView userPicture;
	@BindView(R.id.name)         TextView         name;
	@BindView(R.id.gender)       TextView         gender;
	@BindView(R.id.dob)          TextView         dob;
	@BindView(R.id.email)        TextView         email;
	@BindView(R.id.phone)        TextView         phone;

	@BindView(R.id.delete_my_account) Button deleteMyAccount;
	@BindView(R.id.sign_out)          Button signOut;

	@BindView(R.id.sync_calendar_row) LinearLayout syncCalendarRow;
	@BindView(R.id.sync_calendar)     SwitchButton syncCalendar;

	@BindView(R.id.notifications)   SwitchButton  notifications;
	@BindView(R.id.notification_tone) TextView  notificationTone;
	@BindView(R.id.mute)            SwitchButton  mute;
	@BindView(R.id.vibrate)         SwitchButton  vibrate;

	/**
	 * Date the picker opens on. onDateSetListener edits it in place, and updateUserInfo replaces
	 * it whenever the user is redrawn.
	 */
	private Calendar mCalendar;
	/**
	 * mEmail is the address the email dialog prefills, which may be a rejected entry. mEmailError
	 * is the message shown, with a shake, when that dialog reopens.
	 */
	private String   mEmail;
	private String   mEmailError;
	
	/**
	 * Holds the camera capture file at first, then the crop output file returned by
	 * dispatchCropSquareImageIntent. It is deleted once the crop result arrives.
	 */
	private File mCurrentPhotoFile;
	
	private Consumer<User> onUserConsumer = new Consumer<User>() {
		
		@Override
		public void accept(@NonNull User user) throws Exception {
			// Broadcasts for any other user id are ignored, so only changes to the signed-in user
			// redraw the screen.
			if (Container.USER.getId().equals(user.getId())) {
				updateUserInfo();
			}
		}
	};
	
	private InputFieldDialog.Validator onNameValidator = new InputFieldDialog.Validator() {
		
		@Override
		public boolean isValid(String text) {
			// At least two characters, so "A" is rejected and "Al" is accepted.
			return (text.length() > 1);
		}
	};
	
	private BaseFragmentDialog.DialogCallback onNameDialogCallback = new BaseFragmentDialog.DialogCallback() {
		
		@Override
		public void onButtonPressed(int whichButton, BaseFragmentDialog dialog, Object... result) {
			switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:
				// result[0] is the entered text. Buttons other than positive leave the name
				// untouched.
				Container.USER.setName((String) result[0]);
				// Clears the error marker that updateUserInfo sets when the name is empty.
				SettingsActivity.this.name.setError(null);
				SettingsActivity.this.name.setText(Container.USER.getName());
				updateUserProfile();
				break;
			}
		}
	};

	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// month is zero-based, as Calendar expects, so it is stored without adjustment.
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, month);
			mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			dob.setText(TimeUtils.toPrettyDate(mCalendar));
			// The view shows the pretty form, while the user object gets the server form of the
			// same instant.
			Container.USER.setDob(TimeUtils.toServerDate(mCalendar.getTimeInMillis()));
			updateUserProfile();
		}
	};
	
	private InputFieldDialog.Validator onEmailValidator = new InputFieldDialog.Validator() {
		
		@Override
		public boolean isValid(String text) {
			return AppUtils.isValidEmail(text);
		}
	};

	private BaseFragmentDialog.DialogCallback onEmailDialogCallback = new BaseFragmentDialog.DialogCallback() {

		@Override
		public void onButtonPressed(int whichButton, BaseFragmentDialog dialog, Object... result) {
			switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:
				mEmail = (String) result[0];
				// A match ignoring case means the same address, so no availability check is
				// needed.
				if (mEmail.equalsIgnoreCase(Container.USER.getEmail())) {
					mEmailError = null;
					email.setError(null);
					email.setText(mEmail);
					if (!mEmail.equals(Container.USER.getEmail())) {
						Container.USER.setEmail(mEmail);
						updateUserProfile();
					}
				} else {
					// A different address is checked with the server first. The answer arrives in
					// onCheckEmailCallback or onCheckEmailError, both of which hide this progress
					// dialog.
					ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
							getString(R.string.progress_dialog_please_wait));
					ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());
					ServerCom.getInstance().checkEmail(mEmail, onCheckEmailCallback);
				}
				break;

			default:
				// Cancel or dismiss resets the pending text and error, so the next dialog opens
				// with the saved email.
				mEmail = Container.USER.getEmail();
				mEmailError = null;
				break;
			}
		}
	};

	private RetrofitCallbackHandler<RetrofitJSONResponse> onCheckEmailError = new RetrofitCallbackHandler<RetrofitJSONResponse>() {

		@Override
		public void onParseError(@Nullable Exception ex) {
			mRetrofitCallbackHandler.onParseError(ex);
		}

		@Override
		public void onRequestFail(@Nullable RetrofitJSONResponse error, int code, String message) {
			ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
			switch (code) {
			// Duplicate address: the error is stored and the dialog reopens, prefilled with the
			// rejected mEmail and shaking because mEmailError is now set.
			case Constants.HTTP_CODE_NOT_ACCEPTABLE:
				mEmailError = getString(R.string.email_duplicate_message);
				onEmailClick();
				break;

			default:
				// Any other failure code only shows the server message. The view keeps the old
				// email.
				ToastBuilder.create(getContext(), message);
				break;
			}
		}
	};

	private RetrofitCallback<RetrofitJSONResponse> onCheckEmailCallback = new RetrofitCallback<RetrofitJSONResponse>(onCheckEmailError) {

		@Override
		public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
			RetrofitJSONResponse body = response.body();
			ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
			// The address is committed only on a true status. A false status just hides the
			// progress dialog and leaves the old email in place.
			if (body.status()) {
				mEmailError = null;
				email.setError(null);
				email.setText(mEmail);
				Container.USER.setEmail(mEmail);
				updateUserProfile();
			}
		}
	};

	private BaseFragmentDialog.DialogCallback onPhoneDialogCallback = (whichButton, dialog, result) -> {
		switch (whichButton) {
		// The phone cannot be edited here. The neutral button opens RegisterActivity in
		// change-number mode, and the other buttons just close the dialog.
		case DialogInterface.BUTTON_NEUTRAL:
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			intent.putExtra(RegisterActivity.EXTRA_ACTION, Constants.REQUEST_CHANGE_NUMBER);
			startActivity(intent);
			break;
		}
	};
	
	private BaseFragmentDialog.DialogCallback onDeleteAccountDialogCallback = new BaseFragmentDialog.DialogCallback() {
		
		@Override
		public void onButtonPressed(int whichButton, BaseFragmentDialog dialog, Object... result) {
			switch (whichButton) {
			// Only the positive button starts deletion. The progress dialog stays up until
			// resetUserData or the shared handler deals with the result.
			case DialogInterface.BUTTON_POSITIVE:
				ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
						getString(R.string.progress_dialog_deleting_account));
				ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());
				ServerCom.getInstance().deleteUserAccount(onDeleteUserAccountCallback);
				break;
			}
		}
	};
	
	/**
	 * Uses the shared handler, so failures show its default handling. A false status leaves the
	 * account data in place and is handled as a failure.
	 */
	private RetrofitCallback<RetrofitJSONResponse> onDeleteUserAccountCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
		
		@Override
		public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
			RetrofitJSONResponse body = response.body();
			if (body.status()) {
				resetUserData();
			} else {
				// The response's HTTP code and body message are forwarded, so the user sees the
				// server's explanation.
				mRetrofitCallbackHandler.onRequestFail(body, response.code(), body.message());
			}
		}
	};
	
	private BaseFragmentDialog.DialogCallback onSignOutDialogCallback = new BaseFragmentDialog.DialogCallback() {
		
		@Override
		public void onButtonPressed(int whichButton, BaseFragmentDialog dialog, Object... result) {
			switch (whichButton) {
			// Only the positive button signs out. The result goes to onSignOutCallback or
			// onSignOutCallbackHandler.
			case DialogInterface.BUTTON_POSITIVE:
				ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
						getString(R.string.progress_dialog_signing_out));
				ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());
				ServerCom.getInstance().signOut(onSignOutCallback);
				break;
			}
		}
	};
	
	private RetrofitCallbackHandler<RetrofitJSONResponse> onSignOutCallbackHandler = new RetrofitCallbackHandler<RetrofitJSONResponse>() {
		
		@Override
		public void onParseError(@Nullable Exception ex) {
			mRetrofitCallbackHandler.onParseError(ex);
		}
		
		@Override
		public void onRequestFail(@Nullable RetrofitJSONResponse error, int code, String message) {
			switch (code) {
			// A forbidden reply still counts as signed out, so local data is reset. Every other
			// failure goes to the shared handler.
			case Constants.HTTP_CODE_FORBIDDEN:
				resetUserData();
				break;
			default:
				mRetrofitCallbackHandler.onRequestFail(error, code, message);
				break;
			}
		}
	};
	
	private RetrofitCallback<RetrofitJSONResponse> onSignOutCallback = new RetrofitCallback<RetrofitJSONResponse>(onSignOutCallbackHandler) {
		
		@Override
		public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
			// Unlike deletion, the body status is not checked. Any successful response clears the
			// local data.
			resetUserData();
		}
	};
	
	private RetrofitCallbackHandler<RetrofitJSONResponse> onUpdateUserProfileHandler = new RetrofitCallbackHandler<RetrofitJSONResponse>() {
		
		@Override
        public void onParseError(@Nullable Exception ex) {
			// A parse error and a request failure are handled the same way. A snackbar appears,
			// Container.refreshUser is called and the user is broadcast, which onUserConsumer
			// turns into updateUserInfo.
			SnackbarBuilder.create(userPicture, R.string.network_error_message);
			Container.refreshUser();
			RxBus.getInstance().send(Container.USER);
		}

		@Override
		public void onRequestFail(@Nullable RetrofitJSONResponse error, int code, String message) {
			SnackbarBuilder.create(userPicture, R.string.network_error_message);
			Container.refreshUser();
			RxBus.getInstance().send(Container.USER);
		}
	};
	
	private RetrofitCallback<RetrofitJSONResponse> onUpdateUserProfileCallback = new RetrofitCallback<RetrofitJSONResponse>(onUpdateUserProfileHandler) {

		@Override
		public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
			RetrofitJSONResponse body = response.body();
			if (body.status()) {
				// Only the picture URL is copied from the server's user into Container.USER before
				// saving. If no user comes back, Container.refreshUser is called instead.
				User user = body.get("data", User.class);
				if (user != null) {
					EntityUtils.setPictureURL(Container.USER, user);
					Container.saveUser(getContext());
				} else {
					Container.refreshUser();
				}
				// Broadcast in both branches so every subscriber, this screen included, redraws. A
				// false status skips this, and the snackbar too.
				RxBus.getInstance().send(Container.USER);
				SnackbarBuilder.create(userPicture, R.string.update_profile_message);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before updateUserInfo and the switch setup below touch them.
		bind(R.layout.activity_settings);

		setDisplayHomeAsUpEnabled(true);
		setDisplayShowTitleEnabled(false);

		// Set before any request starts, because every dialog callback shows or hides this
		// progress dialog through getProgressDialog.
		mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));
		
		updateUserInfo();

		// Fixed starting states and label. They are not read from preferences, unlike the calendar
		// switch below.
		notifications.setChecked(true);
		mute.setChecked(false);
		vibrate.setChecked(false);
		notificationTone.setText("Whistle (default)");
		
		// Handing the subscription to onSubscribe lets later user broadcasts reach onUserConsumer.
		onSubscribe(RxBus.getInstance().subscribeUsers(onUserConsumer));
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			boolean isLauncherActivity = extras.getBoolean(EXTRA_LAUNCHER_ACTIVITY, false);
			if (isLauncherActivity) {
				SnackbarBuilder.create(userPicture, R.string.update_profile_prompt, 0);
			}
		}

		// The calendar switch starts from the stored preference, and onSyncCalendarCheckChanged
		// writes changes back.
		syncCalendar.setChecked(PreferencesUtils.getSyncEventsWithCalendar(getContext()));
	}

	// Shows tokens, device id and user data in a dialog, with an option to copy them as JSON.
	private boolean showDetailsDialog() {
		// Each value goes into two places: a readable line for the dialog list and a key in the
		// JSON object that Copy puts on the clipboard.
		try {
			JSONObject extra = new JSONObject();
			List<String> buffer = new ArrayList<>();

			extra.put("fcm_token", FirebaseInstanceId.getInstance().getToken());
			buffer.add("FCM token: " + FirebaseInstanceId.getInstance().getToken());

			extra.put("fcm_token_app", PreferencesUtils.getUserFcmToken(getContext()));
			buffer.add("FCM token stored in app: " + PreferencesUtils.getUserFcmToken(getContext()));

			extra.put("fcm_token_server", PreferencesUtils.getUserFcmTokenRegisteredAtServer(getContext()));
			buffer.add("FCM token registered at server: " + PreferencesUtils.getUserFcmTokenRegisteredAtServer(getContext()));

			extra.put("device_id", Container.DEVICE_ID);
			buffer.add("Device ID: " + Container.DEVICE_ID);

			// The user is serialized with Container.GSON. The picture key is removed, since the
			// user's picture can hold a whole Base64 image.
			JSONObject user_json = new JSONObject(Container.GSON.toJson(Container.USER));
			user_json.remove("picture");
			String user_string = user_json.toString();
			extra.put("user", user_string);
			buffer.add("User json: " + user_string);

			new MaterialDialog.Builder(getActivity())
					.title(Container.USER.getPhone())
					.items(buffer)
					.positiveText("Close")
					.negativeText("Copy")
					.onNegative((dialog, which) -> {
						// If no clipboard service is returned, nothing is copied and no toast is
						// shown.
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clipData = ClipData.newPlainText(getString(R.string.app_name), extra.toString());
						if (clipboard != null) {
							clipboard.setPrimaryClip(clipData);
							ToastBuilder.create(getContext(), "Data successfully copied to clipboard");
						}
					})
					.build()
					.show();
			// Returns true once the dialog is shown, or false if building the JSON throws.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// HomeActivity is started only for a valid user who came in as the launcher. In every case
		// the default back handling then finishes this screen.
		if (EntityUtils.isValidUser(Container.USER)) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				boolean isLauncherActivity = extras.getBoolean(EXTRA_LAUNCHER_ACTIVITY, false);
				if (isLauncherActivity) {
					Intent intent = new Intent(getActivity(), HomeActivity.class);
					startActivity(intent);
				}
			}
		}
		super.onBackPressed();
	}

	private void updateUserInfo() {
		// With no birth date stored, the picker defaults to today minus 18 years and the field
		// stays blank.
		if (TextUtils.isEmpty(Container.USER.getDob())) {
			mCalendar = Calendar.getInstance();
			mCalendar.add(Calendar.YEAR, -18);
			dob.setText("");
		} else {
			mCalendar = TimeUtils.getCalendar(TimeUtils.toAppDate(Container.USER.getDob()));
			dob.setText(TimeUtils.toPrettyDate(mCalendar));
		}
		// Once a non-null bitmap has loaded, it is also stored on the user as Base64.
		ViewUtils.loadPicturePrimary(userPicture, Container.USER, bitmap -> {
			if (Preconditions.isNotNull(bitmap)) {
				Container.USER.setPicture(ImageUtils.toBase64(bitmap));
			}
		});
		// A null or empty gender is mapped to "" before the switch, because switching on a null
		// String throws NullPointerException. Both fall to "not specified".
		switch (TextUtils.isEmpty(Container.USER.getGender()) ? "" : Container.USER.getGender()) {
		case Constants.MALE:
			gender.setText(R.string.male);
			break;
		case Constants.FEMALE:
			gender.setText(R.string.female);
			break;
		default:
			gender.setText(R.string.not_specified);
			break;
		}
		// Resets the email dialog state to the saved address with no pending error.
		mEmail = Container.USER.getEmail();
		mEmailError = null;
		name.setText(Container.USER.getName());
		email.setText(Container.USER.getEmail());
		phone.setText(Container.USER.getDisplayPhone());
		// Empty name or email gets an error marker on its field. The marker is cleared when a
		// valid value is accepted.
		if (TextUtils.isEmpty(Container.USER.getName()))
			name.setError(getString(R.string.error_message_name));
		if (TextUtils.isEmpty(Container.USER.getEmail()))
			email.setError(getString(R.string.error_message_email));
	}
	
	@OnClick({R.id.user_picture})
	public void onUserPictureClick() {
		// Both camera and storage permissions are needed. Without them a request is made, and its
		// answer returns to onRequestPermissionsResult.
		if (PermissionUtils.checkPermission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.autoDismiss(true);

			builder.items(R.array.picture_options);
			builder.itemsCallback(new MaterialDialog.ListCallback() {

				@Override
				public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
					// Reset first so a gallery pick leaves no stale file. A camera choice sets it
					// to the file the photo will be written to.
					mCurrentPhotoFile = null;
					switch (position) {
					case 0:
						mCurrentPhotoFile = ImageUtils.dispatchTakeFullSizePictureIntent(getActivity(), REQUEST_CODE_CAMERA);
						break;

					case 1:
						ImageUtils.dispatchChoosePictureIntent(getActivity(), REQUEST_CODE_GALLERY);
						break;
					}
				}
			});
			builder.show();
		} else {
			PermissionUtils.requestPermission(this, PERMISSION_REQUEST_PICTURE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQUEST_PICTURE:
			if (PermissionUtils.checkPermissionGranted(this, requestCode, permissions, grantResults)) {
				onUserPictureClick();
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
		case REQUEST_CODE_GALLERY:
			if (resultCode == Activity.RESULT_OK) {
				Uri imageCaptureUri = null;
				// A camera result is read from the prepared file, and a gallery result from the
				// returned intent data.
				if (requestCode == REQUEST_CODE_CAMERA) {
					imageCaptureUri = ImageUtils.onActivityResultTakeFullSizePicture(mCurrentPhotoFile);
				} else {
					imageCaptureUri = ImageUtils.onActivityResultChooseGalleryPicture(data);
				}
				// The crop's output file replaces the capture file. Only the crop file is deleted
				// after the crop result.
				mCurrentPhotoFile = ImageUtils.dispatchCropSquareImageIntent(imageCaptureUri, getSelf());
			}
			break;

		case UCrop.REQUEST_CROP:
			if (resultCode == Activity.RESULT_OK) {
				// A null bitmap, or a cancelled crop, leaves the picture and the server untouched.
				Bitmap bitmap = ImageUtils.getImageResizedAndCompressed(getContext(), UCrop.getOutput(data), mCurrentPhotoFile);
				if (bitmap != null) {
					ViewUtils.clearResources(userPicture, bitmap);
					Container.USER.setPicture(ImageUtils.toBase64(bitmap));
					updateUserProfile();
				}
			}
			// The crop file is removed whether or not the crop succeeded. If the delete fails,
			// that is only logged.
			if (mCurrentPhotoFile != null) {
				if (!mCurrentPhotoFile.delete()) {
					Logger.WARN("Error deleting file " + mCurrentPhotoFile.getAbsolutePath());
				}
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	@OnClick({R.id.name, R.id.name_row})
	public void onNameClick() {
		InputFieldDialog.Builder.instantiate()
				.setFloatingHint(getString(R.string.full_name))
				.setHint(getString(R.string.full_name_hint))
				.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
				.setMaxLength(Constants.MAX_NAME_LENGTH)
				.setValidator(onNameValidator)
				.setTextToFill(Container.USER.getName())
				.setDialogCallback(onNameDialogCallback)
				.show(getSupportFragmentManager());
	}
	
	@OnClick({R.id.gender, R.id.gender_row})
	public void onGenderClick() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
		builder.autoDismiss(true);
		builder.items(R.array.genders);
		builder.itemsCallback(new MaterialDialog.ListCallback() {
			
			@Override
			public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
				// Position 0 is male and 1 is female. Any other position stores the "other" value
				// with the "not specified" label. An update is sent even if the choice is
				// unchanged.
				switch (position) {
				case 0:
					Container.USER.setGender(Constants.MALE);
					SettingsActivity.this.gender.setText(R.string.male);
					break;
					
				case 1:
					Container.USER.setGender(Constants.FEMALE);
					SettingsActivity.this.gender.setText(R.string.female);
					break;

				default:
					Container.USER.setGender(Constants.GENDER_OTHER);
					SettingsActivity.this.gender.setText(R.string.not_specified);
					break;
				}
				updateUserProfile();
			}
		});
		builder.show();
	}
	
	@OnClick({R.id.dob, R.id.dob_row})
	public void onDOBClick() {
		// Opens on mCalendar, which is either the stored birth date or the default set by
		// updateUserInfo.
		DatePickerDialog dialog = new DatePickerDialog(getActivity(),
				R.style.AppPickerDialog,
				onDateSetListener,
				mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	@OnClick({R.id.email, R.id.email_row})
	public void onEmailClick() {
		InputFieldDialog.Builder builder = InputFieldDialog.Builder.instantiate();
		builder.setFloatingHint(getString(R.string.email))
				.setHint(getString(R.string.email_hint))
				.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
				.setMaxLength(Constants.MAX_EMAIL_LENGTH)
				.setValidator(onEmailValidator)
				.setTextToFill(mEmail)
				.setErrorToShow(mEmailError)
				.setDialogCallback(onEmailDialogCallback);
		// The shake animation plays only while an error is pending, for example after the server
		// rejected a duplicate address.
		if (!TextUtils.isEmpty(mEmailError)) {
			builder.setWindowAnimationResId(R.style.DialogWindowAnimation_Shake);
		}
		builder.show(getSupportFragmentManager());
	}

	@OnClick({R.id.phone, R.id.phone_row})
	public void onPhoneClick() {
		// A read-only display. Changing the number goes through onPhoneDialogCallback.
		TextFieldDialog.Builder.instantiate()
				.setFloatingHint(getString(R.string.phone_number))
				.setTextToFill(Container.USER.getDisplayPhone())
				.setPositiveButtonText(getString(R.string.ok))
				.setNeutralButtonText(getString(R.string.change_my_number))
				.setDialogCallback(onPhoneDialogCallback)
				.show(getSupportFragmentManager());
	}

	@OnClick({R.id.delete_my_account})
	public void onDeleteMyAccountClick() {
		// Confirmation is required. Only the positive button, in onDeleteAccountDialogCallback,
		// sends the deletion request.
		AlertFragmentDialog dialog = new AlertFragmentDialog();
		dialog.setTitle(getString(R.string.delete_my_account_title));
		dialog.setMessage(getString(R.string.delete_my_account_message));
		dialog.setPositiveButtonText(getString(R.string.delete_my_account_positive_button));
		dialog.setNegativeButtonText(getString(R.string.delete_my_account_negative_button));
		dialog.setDialogCallback(onDeleteAccountDialogCallback);
		dialog.showDialog(getSupportFragmentManager());
	}
	
	@OnClick({R.id.sign_out})
	public void onSignOutClick() {
		AlertFragmentDialog dialog = new AlertFragmentDialog();
		dialog.setTitle(getString(R.string.sign_out_title));
		dialog.setMessage(getString(R.string.sign_out_message));
		dialog.setPositiveButtonText(getString(R.string.yes));
		dialog.setNegativeButtonText(getString(R.string.no));
		dialog.setDialogCallback(onSignOutDialogCallback);
		dialog.showDialog(getSupportFragmentManager());
	}

	public void updateUserProfile() {
		// Takes only the callback. Success lands in onUpdateUserProfileCallback, and failures in
		// onUpdateUserProfileHandler.
		ServerCom.getInstance().updateUser(onUpdateUserProfileCallback);
	}
	
	public void resetUserData() {
		// The progress dialog is hidden first, because this also runs from the sign-out and delete
		// paths that showed it.
		ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
		
		// The local database, preferences and in-memory user are all cleared before leaving.
		Injector.getInstance().getDatabase().clearAll();
		PreferencesUtils.clearAllData(getContext());
		Container.USER = null;
		Intent intent = new Intent(getActivity(), RegisterActivity.class);
		// These flags start RegisterActivity in a fresh task and clear the old one, so back cannot
		// return to this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@OnClick({R.id.sync_calendar_row})
	public void onSyncCalendarClick() {
		// Tapping the row toggles the switch, which fires onSyncCalendarCheckChanged, the method
		// that stores the value.
		syncCalendar.toggle();
	}

	@OnCheckedChanged({R.id.sync_calendar})
	public void onSyncCalendarCheckChanged(CompoundButton buttonView, boolean isChecked) {
		// Persists on every change, including toggles made from the row.
		PreferencesUtils.setSyncEventsWithCalendar(getContext(), isChecked);
	}

	@OnClick({R.id.notifications_row})
	public void onNotificationsClick() {
		notifications.toggle();
	}

	@OnCheckedChanged({R.id.notifications})
	public void onNotificationsCheckChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@OnClick({R.id.mute_row})
	public void onMuteClick() {
		mute.toggle();
	}

	@OnCheckedChanged({R.id.mute})
	public void onMuteCheckChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@OnClick({R.id.vibrate_row})
	public void onVibrateClick() {
		vibrate.toggle();
	}

	@OnCheckedChanged({R.id.vibrate})
	public void onVibrateCheckChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@OnClick({R.id.notification_tone_row, R.id.notification_tone})
	public void onNotificationToneClick() {

	}

}
