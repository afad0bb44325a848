/*
 * Plays the video only when one is loaded, setting inputLocked first; VideoAdListener.onAdOpened
 * clears it again.
 */
package com.dralavia.waterpipes_classic;

import android.view.View;

/**
 * The watch-video dialog's button: plays a video, the board taking no clicks until it starts.
 */
public class WatchVideoDialogListener implements View.OnClickListener {
    private final PlumberGamePlay activity;

    public WatchVideoDialogListener(PlumberGamePlay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isVideoReady()) {
            activity.inputLocked = true;
            activity.showVideoAd();
        }
    }
}
