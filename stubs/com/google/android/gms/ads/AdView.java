package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad service's banner: a plain view that logs what it is asked to do.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs, whereas the real AdView fetches a banner ad.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "loaded");
    }

    public void destroy() {
        Log.i("AdView", "destroyed");
    }

    public void pause() {
        Log.i("AdView", "paused");
    }

    public void resume() {
        Log.i("AdView", "resumed");
    }
}
