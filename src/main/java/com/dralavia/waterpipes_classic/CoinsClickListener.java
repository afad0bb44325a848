/*
 * Handles the coins button: it requests a video ad when none is loaded and then opens the
 * watch-video dialog either way.
 */
package com.dralavia.waterpipes_classic;

import android.view.View;

/**
 * Opens the watch-video dialog, asking for a video first when none is ready.
 */
public class CoinsClickListener implements View.OnClickListener {
    private final PlumberGamePlay activity;

    public CoinsClickListener(PlumberGamePlay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isVideoReady()) {
            activity.requestVideoAd();
        }
        // Opens even while the video is still loading; VideoAdListener.onAdLoaded marks the dialog
        // ready later.
        activity.showWatchVideoDialog();
    }
}
