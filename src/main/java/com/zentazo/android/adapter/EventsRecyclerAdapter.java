/*
 * Shows a paged list of events as cards, each of which carries an ad slot managed by the
 * AdsManager obtained from Injector. update swaps in new data through the superclass and then asks
 * AdsManager for as many ads as there are events. Binding a card loads the ad for its position,
 * sizes the cover photo, and fills in the title, category, date, time, owner picture and the
 * user's role. Detaching a card pauses its ad until it is bound again.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.ads.AdView;
import com.zentazo.android.R;
import com.zentazo.android.admob.AdsManager;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventCategory;
import com.zentazo.android.utils.TimeUtils;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.AppTintImageView;

import java.util.Calendar;
import java.util.List;

public class EventsRecyclerAdapter extends PaginationRecyclerAdapter<Event> {

    /**
     * The same manager is used for requesting ads, loading them per position and, through the
     * holders, pausing them.
     */
    private AdsManager mAdsManager;

    /**
     * -1 means not yet known; every bind retries until a positive height is found.
     */
    private int mEventImageHeight = -1;

    public EventsRecyclerAdapter(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Turns off the inherited empty placeholder and turns on the loading indicator; the ads
     * manager is fetched once per adapter.
     */
    public EventsRecyclerAdapter(@NonNull Context context, @Nullable List<Event> items) {
        super(context, items);
        showEmptyPlaceholder = false;
        showLoading = true;
        mAdsManager = Injector.getInstance().getAdsManager();
    }

    public void requestAds() {
        // Nothing is requested for an empty list; otherwise one ad is requested per event, so 20
        // events give requestAds(20).
        if (!mData.isEmpty()) {
            mAdsManager.requestAds(mData.size());
        }
    }

    @Override
    public void update(@Nullable List<Event> newData) {
        // The superclass update runs first so that mData already holds the new list when
        // requestAds counts it.
        super.update(newData);
        requestAds();
    }

    @Override
    public ViewHolderBinder onCreateTypeViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets an event card holder, but onBindTypeViewHolder fills only
        // ITEM_VIEW_TYPE_DEFAULT.
        return new ViewHolder(this, mInflater.inflate(R.layout.card_event, parent, false));
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolderBinder holder) {
        super.onViewDetachedFromWindow(holder);
        // Holders of other types may arrive here, and only event cards have an ad to pause.
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            vh.pause();
        }
    }

    @Override
    public void onBindTypeViewHolder(ViewHolderBinder adh, int position, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE_DEFAULT: {
                ViewHolder h = (ViewHolder) adh;
                h.itemView.setTag(R.id.position, position);
                // Each position gets its own ad, loaded into the card's AdView on every bind.
                mAdsManager.loadAd(position, h.adView);
                // caching event image height to avoid computing it every time
                if (mEventImageHeight <= 0) {
                    // The height comes from the cover photo's current width. If the result is not
                    // positive, the field stays unset and the next bind tries again with that
                    // card's width.
                    mEventImageHeight = (int) ViewUtils.getWideImageHeight(h.coverPhoto.getWidth());
                }
                // Only a positive height overrides the layout; otherwise the layout's own height
                // stays.
                if (mEventImageHeight > 0) {
                    h.coverPhoto.getLayoutParams().height = mEventImageHeight;
                }
                Event event = mData.get(position);
                ViewUtils.loadFromCache(event.toTag(), event.getPictureUrl(),
                        h.coverPhoto, ViewUtils.COLOR_PRIMARY_DRAWABLE);
                h.eventTitle.setText(event.getTitle());
                EventCategory eventCategory = event.getCategory();
                if (eventCategory != null) {
                    h.eventType.setText(eventCategory.getName());
                } else {
                    // no category, just clear!
                    h.eventType.setText("");
                }
                // A null result clears all three fields, so a recycled card shows none of the
                // previous event's date.
                Long appDate = TimeUtils.toAppMillis(event.getDateTime());
                if (appDate != null) {
                    Calendar eventCal = TimeUtils.getCalendar(appDate);
                    h.eventDay.setText(TimeUtils.toShortDay(eventCal));
                    h.eventDate.setText(TimeUtils.toShortDate(eventCal));
                    h.eventTime.setText(TimeUtils.toShortTime(eventCal));
                } else {
                    // no date time, just clear!
                    h.eventDay.setText("");
                    h.eventDate.setText("");
                    h.eventTime.setText("");
                }
                ViewUtils.loadPictureInverse(h.ownerPicture, event.getOwner());
                // Requires a non-null role, since switching on a null string throws
                // NullPointerException.
                switch (event.getMyRole()) {
                    case "host":
                        h.myStatus.setText(R.string.my_status_host);
                        break;
                    case "organizor":
                        h.myStatus.setText(R.string.my_status_organizer);
                        break;
                    case "guest":
                        h.myStatus.setText(R.string.my_status_guest);
                        break;
                    case "pending":
                        h.myStatus.setText(R.string.my_status_invited);
                        break;
                    case "responded":
                        // A "responded" user shows as rejected only when their guest entry has
                        // status "rejected"; a missing guest entry or any other status shows as
                        // pending.
                        if (event.getMeAsGuest() != null && "rejected".equals(event.getMeAsGuest().getStatus())) {
                            h.myStatus.setText(R.string.my_status_rejected);
                        } else {
                            h.myStatus.setText(R.string.my_status_pending);
                        }
                        break;
                    case "unknown":
                    default:
                        // no role, just clear!
                        h.myStatus.setText("");
                        break;
                }
            }
            break;
            // Other view types are left exactly as the superclass created them.
            default:
                break;
        }
    }

    /**
     * Holds one event card; its nine fields are filled by the generated ViewHolder binding.
     */
    public static class ViewHolder extends ViewHolderBinder {

        @BindView(R.id.cover_photo)
        AppTintImageView coverPhoto;
        @BindView(R.id.event_type)
        TextView eventType;
        @BindView(R.id.event_title)
        TextView eventTitle;
        @BindView(R.id.event_day)
        TextView eventDay;
        @BindView(R.id.event_date)
        TextView eventDate;
        @BindView(R.id.event_time)
        TextView eventTime;
        @BindView(R.id.owner_picture)
        AppTintImageView ownerPicture;
        @BindView(R.id.my_status)
        TextView myStatus;
        @BindView(R.id.ad_view)
        AdView adView;

        public ViewHolder(BaseRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);
        }

        /**
         * Pauses the ad while the card is off screen; called from onViewDetachedFromWindow. The
         * holder is bound again later and loadAd resumes its ad, and AdsManager.destroy releases
         * every ad it loaded.
         */
        private void pause() {
            // adView is null once the binding has been unbound, so the pause is skipped then.
            if (adView != null) {
                adView.pause();
            }
        }
    }
}
