package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (the service is not rebuilt here).
 */
public class AdRequest {
}
