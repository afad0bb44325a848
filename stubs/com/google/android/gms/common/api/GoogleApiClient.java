package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the sign-in service's client (the service is not rebuilt here): connect() is logged.
 */
public class GoogleApiClient {
    public GoogleApiClient(Context context) {
    }

    public void connect() {
        // Only logs, whereas the real client connects to Play services.
        Log.i("GoogleApiClient", "connect");
    }
}
