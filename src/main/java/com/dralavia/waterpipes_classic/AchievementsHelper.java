/*
 * Marks achievement ids as unlocked in the private "achievements" preferences file, so each id is
 * stored and logged only the first time it is unlocked.
 */
package com.dralavia.waterpipes_classic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Records each achievement once.
 */
public class AchievementsHelper {
    private final SharedPreferences unlocked;

    public AchievementsHelper(Context context) {
        unlocked = context.getSharedPreferences("achievements", Context.MODE_PRIVATE);
    }

    public void unlock(String id) {
        // A repeat call finds the flag already true and does nothing; apply() writes in the
        // background.
        if (!unlocked.getBoolean(id, false)) {
            unlocked.edit().putBoolean(id, true).apply();
            Log.i("Achievements", "unlocked " + id);
        }
    }
}
