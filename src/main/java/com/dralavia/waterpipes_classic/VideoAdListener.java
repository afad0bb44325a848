/*
 * Reacts to the video ad's callbacks: it marks the watch-video dialog ready on load, clears the
 * input lock set by WatchVideoDialogListener when the ad opens, and calls rewardCoins when it
 * closes.
 */
package com.dralavia.waterpipes_classic;

import com.google.android.gms.ads.AdListener;

/**
 * Does for the video InterstitialAd what PlumberGamePlay's UnityAdsListener does for Unity.
 */
public class VideoAdListener extends AdListener {
    private final PlumberGamePlay activity;

    public VideoAdListener(PlumberGamePlay activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // The dialog may not exist yet when the ad loads; nothing is changed then.
        if (activity.watchVideoDialog != null) {
            activity.watchVideoDialog.setVideoReady(true);
        }
    }

    @Override
    public void onAdOpened() {
        activity.setAdPlaying(false);
        activity.inputLocked = false;
    }

    @Override
    public void onAdClosed() {
        activity.rewardCoins();
    }
}
