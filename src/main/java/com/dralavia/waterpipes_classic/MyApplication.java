/*
 * Keeps one GoogleApiClient on the Application object, created on the first request and then
 * reused by every caller.
 */
package com.dralavia.waterpipes_classic;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

public class MyApplication extends Application {
    private GoogleApiClient googleApiClient;

    /**
     * The one sign-in client of the application.
     */
    public static GoogleApiClient getGoogleApiClient(Context context) {
        // The cast needs the manifest to name MyApplication as the application class, or it throws
        // ClassCastException.
        MyApplication application = (MyApplication) context.getApplicationContext();
        if (application.googleApiClient == null) {
            application.googleApiClient = new GoogleApiClient(application);
        }
        return application.googleApiClient;
    }
}
