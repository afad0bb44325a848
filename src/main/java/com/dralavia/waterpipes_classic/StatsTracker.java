/*
 * Adds one to a persistent "payouts" counter in the "stats" preferences, through a singleton
 * holding the application context.
 */
package com.dralavia.waterpipes_classic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the coin payouts, one at each flush.
 */
public class StatsTracker {
    private static StatsTracker instance;
    private final SharedPreferences stats;

    private StatsTracker(Context context) {
        stats = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
    }

    public static StatsTracker getInstance(Context context) {
        if (instance == null) {
            // Keeps only the application context, so the static instance holds no activity.
            instance = new StatsTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void flush() {
        // Reads the stored count and writes it back plus one on each call.
        stats.edit().putInt("payouts", stats.getInt("payouts", 0) + 1).apply();
    }
}
