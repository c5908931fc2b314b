/*
 * Screen that creates a new event or edits a stored one. onCreate loads the event whose id arrives
 * in the intent extras, or starts a blank one, and fills the form from it. Taps on the fields open
 * pickers: a date picker followed by a time picker, a place picker, a category list, and a camera
 * or gallery choice followed by cropping. Their results flow back through the listeners and
 * onActivityResult into the shared mCalendar, mImageBitmap and mEvent. onCreateEventClick checks
 * the form, copies the fields into mEvent and sends it to the server as an update or a create. The
 * shared callback then stores the returned event, posts it on RxBus and closes the screen with
 * RESULT_OK.
 */
package com.zentazo.android.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.zentazo.android.R;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventCategory;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.helpers.ToastBuilder;
import com.zentazo.android.network.Logger;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.GooglePlayServicesUtils;
import com.zentazo.android.utils.ImageUtils;
import com.zentazo.android.utils.PermissionUtils;
import com.zentazo.android.utils.TimeUtils;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.AppTintImageView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class CreateEditEventActivity extends BaseCompatFragmentActivity
{

    /*----------------------------------------------------*\
     * Constants
    \*----------------------------------------------------*/

    public static final String EXTRA_EVENT_ID = "EVENT_ID";

    /**
     * Request code for asking for camera and storage permissions; onRequestPermissionsResult
     * matches it to reopen the picture chooser once both are granted.
     */
    private static final int PERMISSION_REQUEST_PICTURE = 101;

    /**
     * Activity request codes must stay distinct from each other and from UCrop.REQUEST_CROP, so
     * that each switch case in onActivityResult gets only its own result.
     */
    private static final int REQUEST_CODE_CAMERA = 201;
    private static final int REQUEST_CODE_GALLERY = 202;
    private static final int REQUEST_CODE_PLACE_PICKER = 203;
    /**
     * Passed to the Play Services availability check; a result arriving with this code and
     * RESULT_OK makes onLocationClick run again.
     */
    private static final int REQUEST_CODE_PLACE_PICKER_UPDATE = 204;

    /*----------------------------------------------------*\
     * Members
    \*----------------------------------------------------*/

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Heading that loadEventDetails hides in edit mode.
     */
    @BindView(R.id.new_event_title)
    TextView newEventTitle;

    /**
     * Shows the cached or freshly cropped picture; onPostCreate adjusts its height after layout.
     */
    @BindView(R.id.image)
    AppTintImageView image;
    /**
     * Made visible only once a picture is present, either from the cache or from a crop.
     */
    @BindView(R.id.image_tint)
    ImageView imageTint;
    @BindView(R.id.attach_image)
    ImageView attachImage;

    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.container)
    ConstraintLayout container;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.description_counter)
    TextView descriptionCounter;
    @BindView(R.id.date_and_time)
    EditText dateAndTime;
    @BindView(R.id.location)
    EditText location;
    @BindView(R.id.category)
    EditText category;

    /**
     * loadEventDetails switches this label to the update text when editing.
     */
    @BindView(R.id.create_event)
    Button createEvent;

    /**
     * Event being edited or built. It is loaded from the database in onCreate when an id is given,
     * otherwise it is a new instance. The pickers fill it in, and onCreateEventClick completes it
     * before sending.
     */
    private Event mEvent;
    /**
     * Chosen date and time. It starts at now, or at the event's time when editing. On submit it is
     * converted for the server.
     */
    private Calendar mCalendar;
    /**
     * Loaded once in onCreate; a position in the category dialog indexes straight into this list.
     */
    private List<EventCategory> mCategories;
    /**
     * Non-null once a picture is attached. The submit check accepts it in place of an existing
     * picture URL.
     */
    private Bitmap mImageBitmap;
    /**
     * Holds the file from the camera intent, then the file used by the crop step; the crop branch
     * deletes it after handling the crop result.
     */
    private File mCurrentPhotoFile;

    /**
     * Keeps the counter under the description at the number of characters left out of 500.
     */
    private TextWatcher onDescriptionTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after )
        {
        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count )
        {
            // For 120 typed characters, remaining is 380, and that number both chooses the plural
            // form and fills the format.
            int remaining = 500 - description.getText().toString().length();
            descriptionCounter.setText(getResources().getQuantityString(R.plurals.event_description_counter_format, remaining, remaining));
        }

        @Override
        public void afterTextChanged( Editable s )
        {
        }
    };

    /**
     * Stores the picked year, month and day in mCalendar, then chains straight into a time picker
     * seeded with the calendar's hour and minute, so date and time are chosen as one step.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet( DatePicker view, int year, int month, int dayOfMonth )
        {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Shown before the time dialog opens, so the new date stays in the field even if the
            // time dialog is dismissed.
            dateAndTime.setText(TimeUtils.toPrettyDateTime(mCalendar));

            // The final false asks for a 12-hour clock.
            TimePickerDialog dialog = new TimePickerDialog(getActivity(), R.style.AppPickerDialog, onTimeSetListener, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), false);
            dialog.show();
        }
    };

    /**
     * Ends the chain by setting hour and minute on the same calendar and refreshing the field.
     */
    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet( TimePicker view, int hourOfDay, int minute )
        {
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minute);

            dateAndTime.setText(TimeUtils.toPrettyDateTime(mCalendar));
        }
    };

    /**
     * Shared by create and update. It hides the progress dialog and reads the event from the
     * response's data entry. Only when that is present does it stamp the sync time, save and join
     * the event, send it on RxBus and finish with RESULT_OK.
     */
    private RetrofitCallback<RetrofitJSONResponse> onEventCreatedCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler)
    {
        @Override
        public void onResponseSuccessful( Response<RetrofitJSONResponse> response ) throws Exception
        {
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
            RetrofitJSONResponse retrofitResponse = response.body();
            Event event = retrofitResponse.get("data", Event.class);
            // When data is missing, the dialog is already hidden and the screen stays open for
            // another attempt.
            if (event != null)
            {
                event.setLastSyncAt(TimeUtils.getTime());
                event.save();
                event.join();
                RxBus.getInstance().send(event);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /*----------------------------------------------------*\
     * Implementation
    \*----------------------------------------------------*/

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // The bound views are used just below, so binding must come first.
        bind(R.layout.activity_create_edit_event);
        // Attached to the handler so that the submit path and the callback can show and hide the
        // same dialog.
        mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(this));
        // A new event therefore defaults to the current moment.
        mCalendar = Calendar.getInstance();
        mCategories = Injector.getInstance().getDatabase().getAll(EventCategory.class);
        description.addTextChangedListener(onDescriptionTextWatcher);

        // check if we have to edit an existing event
        long eventId = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // A missing extra gives 0, which means create mode.
            eventId = extras.getLong(EXTRA_EVENT_ID, 0);
        }

        // Only positive ids are looked up; a lookup that returns null also falls back to a new
        // event.
        if (eventId > 0)
        {
            mEvent = Injector.getInstance().getDatabase().load(Event.class, eventId);
        } else
        {
            mEvent = null;
        }

        if (mEvent == null)
        {
            mEvent = new Event();
        } else
        {
            mEvent.join();
            loadEventDetails();
        }

    }

    /**
     * The cancel button shares the back handling, so cancelling acts exactly like the back key and
     * sets no result.
     */
    @OnClick(R.id.cancel)
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onPostCreate( @Nullable Bundle savedInstanceState )
    {
        super.onPostCreate(savedInstanceState);
        // Posted so it runs after layout, when the image has a measured width. The height grows to
        // the wide-image height for that width but never shrinks. For example, with a computed 400
        // on a view already 500 tall, the height stays 500.
        image.post(() ->
        {
            int newHeight = (int) ViewUtils.getWideImageHeight(image.getWidth());
            // A non-positive result leaves the layout untouched.
            if (newHeight > 0)
            {
                image.getLayoutParams().height = Math.max(image.getHeight(), newHeight);
                image.requestLayout();
            }
        });
    }

    /**
     * Switches the form to edit mode and fills every field from mEvent.
     */
    private void loadEventDetails()
    {
        newEventTitle.setVisibility(View.GONE);

        createEvent.setText(R.string.update_event);

        // The picture arrives asynchronously. When it does, it is also re-encoded to Base64 into
        // the event, so an update still carries a picture if the user picks no new one.
        ViewUtils.loadFromCache(mEvent.toTag(), mEvent.getPictureUrl(), image, ViewUtils.COLOR_PRIMARY_DRAWABLE, bitmap ->
        {
            mImageBitmap = bitmap;
            mEvent.setPicture(ImageUtils.toBase64(mImageBitmap));
            imageTint.setVisibility(View.VISIBLE);
        });

        title.setText(mEvent.getTitle());
        // Puts the cursor at the end of the restored text.
        if (title.length() > 0)
        {
            title.setSelection(title.length());
        }

        // The stored date-time is converted to app milliseconds here and converted back to server
        // form on submit.
        mCalendar.setTimeInMillis(TimeUtils.toAppMillis(mEvent.getDateTime()));
        dateAndTime.setText(TimeUtils.toPrettyDateTime(mCalendar));
        location.setText(mEvent.getLocation());
        description.setText(mEvent.getDescription());
        if (description.length() > 0)
        {
            description.setSelection(description.length());
        }
        category.setText(mEvent.getCategory().getName());
    }

    @OnClick(R.id.date_and_time)
    public void onDateAndTimeClick()
    {
        // Opens on the date already in mCalendar; Calendar.DATE is the same field as DAY_OF_MONTH.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.AppPickerDialog, onDateSetListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));

        // do not allow dates in the past
        dialog.getDatePicker().setMinDate(TimeUtils.getTime());

        dialog.show();
    }

    @OnClick(R.id.attach_image)
    public void onAttachImageClick()
    {
        // Both camera and storage permissions are needed before the chooser appears. If either is
        // missing they are requested, and onRequestPermissionsResult calls back here once they are
        // granted.
        if (PermissionUtils.checkPermission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}))
        {
            // Permission has already been granted
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.autoDismiss(true);
            builder.items(R.array.picture_options);
            builder.itemsCallback(( dialog, itemView, position, text ) ->
            {
                // Cleared first so that a gallery pick never keeps an earlier camera file.
                // Position 0 starts the camera and keeps its target file; position 1 opens the
                // gallery.
                mCurrentPhotoFile = null;
                switch (position)
                {
                    case 0:
                        mCurrentPhotoFile = ImageUtils.dispatchTakeFullSizePictureIntent(getActivity(), REQUEST_CODE_CAMERA);
                        break;
                    case 1:
                        ImageUtils.dispatchChoosePictureIntent(getActivity(), REQUEST_CODE_GALLERY);
                        break;
                }
            });
            builder.show();
        } else
        {
            // Permission is missing and must be requested.
            PermissionUtils.requestPermission(this, PERMISSION_REQUEST_PICTURE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @OnClick(R.id.location)
    public void onLocationClick()
    {
        // The place picker is launched only when Play Services is reported available.
        if (GooglePlayServicesUtils.isGooglePlayServicesAvailable(getActivity(), REQUEST_CODE_PLACE_PICKER_UPDATE))
        {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

            try
            {
                startActivityForResult(builder.build(this), REQUEST_CODE_PLACE_PICKER);
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e)
            {
                // If building the intent fails, a toast is shown and nothing is launched.
                e.printStackTrace();
                ToastBuilder.create(getContext(), R.string.error_message_play_services);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults )
    {
        switch (requestCode)
        {
            case PERMISSION_REQUEST_PICTURE:
            {
                // On a grant, the attach flow restarts so the user goes straight to the chooser;
                // on a denial nothing happens.
                if (PermissionUtils.checkPermissionGranted(this, requestCode, permissions, grantResults))
                {
                    onAttachImageClick();
                }
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Camera and gallery results both become a URI that is sent on to the crop screen. The
        // crop result becomes the picture, and place results fill the location.
        switch (requestCode)
        {
            case REQUEST_CODE_CAMERA:
            case REQUEST_CODE_GALLERY:
                if (resultCode == RESULT_OK)
                {
                    Uri imageUri;
                    if (requestCode == REQUEST_CODE_CAMERA)
                    {
                        // The camera result is read from the file made when the intent was
                        // dispatched, not from data.
                        imageUri = ImageUtils.onActivityResultTakeFullSizePicture(mCurrentPhotoFile);
                    } else
                    {
                        imageUri = ImageUtils.onActivityResultChooseGalleryPicture(data);
                    }
                    // Replaced by the file returned for the crop step, which the crop branch
                    // deletes afterwards.
                    mCurrentPhotoFile = ImageUtils.dispatchCropWideImageIntent(imageUri, getSelf());
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK)
                {
                    mImageBitmap = ImageUtils.getImageResizedAndCompressed(getContext(), UCrop.getOutput(data), mCurrentPhotoFile);
                    // A null bitmap leaves the earlier picture in place.
                    if (mImageBitmap != null)
                    {
                        mEvent.setPicture(ImageUtils.toBase64(mImageBitmap));
                        image.setImageBitmap(mImageBitmap);
                        imageTint.setVisibility(View.VISIBLE);
                    }
                }
                // Runs whatever the crop result code, so a cancelled crop also removes the file; a
                // failed delete is only logged.
                if (mCurrentPhotoFile != null)
                {
                    boolean deleted = mCurrentPhotoFile.delete();
                    if (!deleted)
                    {
                        Logger.WARN("Error deleting file " + mCurrentPhotoFile.getAbsolutePath());
                    }
                }
                break;
            case REQUEST_CODE_PLACE_PICKER:
                if (resultCode == RESULT_OK)
                {
                    Place place = PlacePicker.getPlace(this, data);
                    LatLng latLng = place.getLatLng();

                    location.setText(place.getAddress());
                    // The coordinates are saved even when the place has no address or name.
                    mEvent.setLatitude(latLng.latitude);
                    mEvent.setLongitude(latLng.longitude);
                    // The text falls back from the address to the place name and then to the raw
                    // coordinates, for example "12.971600, 77.594600", since %f gives six
                    // decimals. Locale.ENGLISH keeps a dot as the decimal point.
                    if (location.getText().toString().isEmpty())
                    {
                        location.setText(place.getName());
                    }
                    if (location.getText().toString().isEmpty())
                    {
                        location.setText(String.format(Locale.ENGLISH, "%f, %f", mEvent.getLatitude(), mEvent.getLongitude()));
                    }
                }
                break;
            case REQUEST_CODE_PLACE_PICKER_UPDATE:
                if (resultCode == RESULT_OK)
                {
                    // Retries the place picker once the availability result comes back OK.
                    onLocationClick();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @OnClick(R.id.category)
    public void onCategoryClick()
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.autoDismiss(true);
        builder.items(mCategories);
        builder.itemsCallback(new MaterialDialog.ListCallback()
        {
            @Override
            public void onSelection( MaterialDialog dialog, View itemView, int which, CharSequence text )
            {
                // which indexes mCategories directly, in the order the list was given to the
                // dialog.
                mEvent.setCategory(mCategories.get(which));
                category.setText(mEvent.getCategory().getName());
            }
        });
        builder.show();
    }

    @OnClick(R.id.create_event)
    public void onCreateEventClick()
    {
        // Checks run in this order and stop at the first failure with a toast: picture (a new
        // bitmap or an existing URL), title, date and time, location, description, category. Text
        // that is only whitespace counts as empty.
        if (mImageBitmap == null && TextUtils.isEmpty(mEvent.getPictureUrl()))
        {
            ToastBuilder.create(getContext(), "Please attach picture to continue");
        } else if (title.getText().toString().trim().isEmpty())
        {
            ToastBuilder.create(getContext(), "Please enter title to continue");
        } else if (dateAndTime.getText().toString().trim().isEmpty())
        {
            ToastBuilder.create(getContext(), "Please select date and time to continue");
        } else if (location.getText().toString().trim().isEmpty())
        {
            ToastBuilder.create(getContext(), "Please select location to continue");
        } else if (description.getText().toString().trim().isEmpty())
        {
            ToastBuilder.create(getContext(), "Please enter description to continue");
        } else if (mEvent.getCategory() == null)
        {
            ToastBuilder.create(getContext(), "Please select category to continue");
        } else
        {
            mEvent.setTitle(title.getText().toString().trim());
            // The date comes from mCalendar; the field text is only its display.
            mEvent.setDateTime(TimeUtils.toServerSeconds(mCalendar.getTimeInMillis()));
            mEvent.setLocation(location.getText().toString().trim());
            mEvent.setDescription(description.getText().toString().trim());
            // The invite-list flag is set to 1 on every submit, for both create and update.
            mEvent.setInviteListPublic(1);

            // A positive id sends an update; a null or non-positive id, as on a new Event, sends a
            // create. Both paths share onEventCreatedCallback.
            if (mEvent.getId() != null && mEvent.getId() > 0)
            {
                ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_update_event));
                ServerCom.getInstance().updateEvent(mEvent, onEventCreatedCallback);
            } else
            {
                ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_create_event));
                ServerCom.getInstance().createEvent(mEvent, onEventCreatedCallback);
            }

            // Shown after the call is issued; the success callback hides it.
            ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());
        }
    }

}
