/*
 * Binds the nine views of an event card onto EventsRecyclerAdapter.ViewHolder by id, including the
 * AdView that the adapter loads ads into. Each view is required to exist in the card with the
 * expected type. unbind clears the target reference and every field, and calling it a second time
 * throws.
 */
package com.zentazo.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageView;

public class EventsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EventsRecyclerAdapter.ViewHolder target;

  @UiThread
  public EventsRecyclerAdapter$ViewHolder_ViewBinding(EventsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not an AppTintImageView;
    // the description string names coverPhoto in that error.
    target.coverPhoto = Utils.findRequiredViewAsType(source, R.id.cover_photo, "field 'coverPhoto'", AppTintImageView.class);
    target.eventType = Utils.findRequiredViewAsType(source, R.id.event_type, "field 'eventType'", TextView.class);
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
    target.eventDay = Utils.findRequiredViewAsType(source, R.id.event_day, "field 'eventDay'", TextView.class);
    target.eventDate = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'eventDate'", TextView.class);
    target.eventTime = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'eventTime'", TextView.class);
    target.ownerPicture = Utils.findRequiredViewAsType(source, R.id.owner_picture, "field 'ownerPicture'", AppTintImageView.class);
    target.myStatus = Utils.findRequiredViewAsType(source, R.id.my_status, "field 'myStatus'", TextView.class);
    // The card_event layout must contain ad_view as an AdView, or building the holder fails here.
    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsRecyclerAdapter.ViewHolder target = this.target;
    // target is cleared by the first unbind, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, ViewHolder.pause finds adView null and skips pausing.
    target.coverPhoto = null;
    target.eventType = null;
    target.eventTitle = null;
    target.eventDay = null;
    target.eventDate = null;
    target.eventTime = null;
    target.ownerPicture = null;
    target.myStatus = null;
    target.adView = null;
  }
}
