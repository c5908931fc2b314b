/*
 * Binds the layout's views to the activity's fields and wires its click handlers. Each required
 * view is looked up by id, cast to the field's type and stored on the target, and a missing view
 * fails the binding with a message naming the field. Six clickable views get debouncing listeners
 * that call onAttachImageClick, onDateAndTimeClick, onLocationClick, onCategoryClick,
 * onCreateEventClick and onBackPressed. unbind then clears every field and listener, and a second
 * call throws.
 */
package com.zentazo.android.activities;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageView;

/**
 * Both the constructor and unbind chain to the base binding.
 */
public class CreateEditEventActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null to mark the bindings as cleared.
   */
  private CreateEditEventActivity target;

  /**
   * Views given click listeners, kept only so that unbind can remove those listeners.
   */
  private View viewAttachImage;
  private View viewDateAndTime;
  private View viewLocation;
  private View viewCategory;
  private View viewCreateEvent;
  private View viewCancel;

  /**
   * Binds against the window's decor view, so the whole activity layout is searched.
   */
  @UiThread
  public CreateEditEventActivity_ViewBinding(CreateEditEventActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateEditEventActivity_ViewBinding(final CreateEditEventActivity target, View source) {
    // The base binding runs before this class assigns its own fields.
    super(target, source);

    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.newEventTitle = Utils.findRequiredViewAsType(source, R.id.new_event_title, "field 'newEventTitle'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", AppTintImageView.class);
    target.imageTint = Utils.findRequiredViewAsType(source, R.id.image_tint, "field 'imageTint'", ImageView.class);
    // Found as a plain View because it is both stored in a field and given a listener; the message
    // names both uses, so a missing view shows which binding failed.
    view = Utils.findRequiredView(source, R.id.attach_image, "field 'attachImage' and method 'onAttachImageClick'");
    target.attachImage = Utils.castView(view, R.id.attach_image, "field 'attachImage'", ImageView.class);
    viewAttachImage = view;
    // A debouncing listener drops a click that follows another too closely, so a rapid double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachImageClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.descriptionCounter = Utils.findRequiredViewAsType(source, R.id.description_counter, "field 'descriptionCounter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.date_and_time, "field 'dateAndTime' and method 'onDateAndTimeClick'");
    target.dateAndTime = Utils.castView(view, R.id.date_and_time, "field 'dateAndTime'", EditText.class);
    viewDateAndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateAndTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'onLocationClick'");
    target.location = Utils.castView(view, R.id.location, "field 'location'", EditText.class);
    viewLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.category, "field 'category' and method 'onCategoryClick'");
    target.category = Utils.castView(view, R.id.category, "field 'category'", EditText.class);
    viewCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_event, "field 'createEvent' and method 'onCreateEventClick'");
    target.createEvent = Utils.castView(view, R.id.create_event, "field 'createEvent'", Button.class);
    viewCreateEvent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateEventClick();
      }
    });
    // Cancel is bound only to a method, with no field, so only its view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onBackPressed'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    CreateEditEventActivity target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared at once so that the guard trips on any later call.
    this.target = null;

    target.scrollView = null;
    target.newEventTitle = null;
    target.image = null;
    target.imageTint = null;
    target.attachImage = null;
    target.title = null;
    target.container = null;
    target.description = null;
    target.descriptionCounter = null;
    target.dateAndTime = null;
    target.location = null;
    target.category = null;
    target.createEvent = null;

    // The anonymous listeners capture the activity, so removing them stops the views from holding
    // it.
    viewAttachImage.setOnClickListener(null);
    viewAttachImage = null;
    viewDateAndTime.setOnClickListener(null);
    viewDateAndTime = null;
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewCategory.setOnClickListener(null);
    viewCategory = null;
    viewCreateEvent.setOnClickListener(null);
    viewCreateEvent = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;

    // The base bindings are released last.
    super.unbind();
  }
}
