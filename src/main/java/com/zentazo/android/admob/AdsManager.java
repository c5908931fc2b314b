/*
 * Decides which list positions show a banner ad and manages the AdView lifecycles. requestAds sets
 * the spacing from the item count, loadAd is called for each bound position to load, resume or
 * pause its view, and destroy releases every view loaded so far. Views that have already been
 * given a request are kept in adViewsList, so a recycled view is resumed instead of loaded again.
 */
package com.zentazo.android.admob;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zentazo.android.network.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdsManager
{
    private static final int MAX_AD_SKIP_CHUNK = 2; // Load AD In every 2 items
    /**
     * Positions are counted from one, and those divisible by this spacing get ads. It stays 2
     * unless requestAds lowers it.
     */
    private int adSkipChunk = MAX_AD_SKIP_CHUNK;

    private final List<AdView> adViewsList = new ArrayList<>();

    private AdListener onAdListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);

            Logger.ERROR("Failed to load ad. Reason: " + i);
        }
    };


    public AdsManager(Context context)
    {
        if (isAdsEnabled())
        {
            MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        }
    }

    private AdRequest getAdRequest()
    {
        return new AdRequest.Builder().build();
    }

    public boolean isAdsEnabled() { return true; }

    public void destroy()
    {
        for (AdView adView : adViewsList)
        {
            adView.destroy();
        }
        adViewsList.clear();
    }

    public void requestAds(int itemCount)
    {
        // A zero or negative count leaves the spacing unchanged, which keeps it above zero for the
        // modulo in loadAd. With itemCount 1 the spacing becomes 1, so every position shows an ad.
        if (itemCount > 0)
            adSkipChunk = Math.min(itemCount, MAX_AD_SKIP_CHUNK);
    }

    public void loadAd(int position, AdView adView)
    {
        // The view is hidden first so that positions which get no ad stay hidden.
        adView.setVisibility(View.GONE);
        if (isAdsEnabled())
        {
            // With spacing 2, positions 1, 3 and 5 pass, since (1+1)%2 == 0, while positions 0, 2
            // and 4 go to the pause branch.
            if ((position + 1) % adSkipChunk == 0)
            {
                if (adViewsList.contains(adView))
                {
                    adView.setVisibility(View.VISIBLE);
                    adView.resume();
                }
                else
                {
                    adViewsList.add(adView);
                    adView.setAdListener(onAdListener);
                    adView.loadAd(getAdRequest());
                }

                adView.setVisibility(View.VISIBLE);
            }
            else
            {
                adView.pause();
            }
        }
    }
}
