/*
 * Gives callers one static method that creates an AdRequest.
 */
package com.dralavia.waterpipes_classic;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdHelper {
    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest();
    }
}
