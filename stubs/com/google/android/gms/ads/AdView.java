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

    /** Loads a banner. */
    public void a(AdRequest request) {
        Log.i("AdView", "loaded");
    }

    /** Destroys the banner. */
    public void a() {
        Log.i("AdView", "destroyed");
    }

    /** Pauses the banner. */
    public void b() {
        Log.i("AdView", "paused");
    }

    /** Resumes the banner. */
    public void c() {
        Log.i("AdView", "resumed");
    }
}
