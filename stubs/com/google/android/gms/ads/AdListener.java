package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: what an ad reports back.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
