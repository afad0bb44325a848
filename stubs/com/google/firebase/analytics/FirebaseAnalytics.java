package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service: each event is logged under the tag "FirebaseAnalytics".
 */
public class FirebaseAnalytics {
    public static class Param {
        public static final String LEVEL = "level";
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
    }

    public static class Event {
        public static final String LEVEL_UP = "level_up";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
