/*
 * Stores each level's state as an enum ordinal under "level_<index>" in the "level_states"
 * preferences, through a singleton bound to the application context. The star states come right
 * after UNLOCKED in the enum, so ordinal arithmetic turns stars into states and states into
 * points.
 */
package com.dralavia.waterpipes_classic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The state of each level, by 0-based index, kept in SharedPreferences.
 */
public class LevelStateManager {
    public enum LevelState {
        LOCKED, UNLOCKED, POINTS1, POINTS2, POINTS3
    }

    static final int LEVEL_COUNT = 560;
    private static LevelStateManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private LevelStateManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("level_states", Context.MODE_PRIVATE);
    }

    public static LevelStateManager getInstance(Context context) {
        // Whatever Context is passed is reduced to the application context, so no activity is
        // held, and the instance is rebuilt only if that context changes.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LevelStateManager(context.getApplicationContext());
        }
        return instance;
    }

    public LevelState getLevelState(int index) {
        // Level 0 defaults to UNLOCKED and every other level to LOCKED until a state is saved.
        LevelState first = index == 0 ? LevelState.UNLOCKED : LevelState.LOCKED;
        // The stored ordinal indexes values() directly, so reordering the enum changes the meaning
        // of saved states.
        return LevelState.values()[preferences.getInt("level_" + index, first.ordinal())];
    }

    public void setLevelState(int index, LevelState state) {
        preferences.edit().putInt("level_" + index, state.ordinal()).apply();
    }

    /**
     * stars 1 to 3.
     */
    public void setLevelStars(int index, int stars) {
        // Example: stars 2 gives ordinal 2+2-1=3, POINTS2; stars outside 1-3 give the wrong state
        // or an out-of-range index.
        setLevelState(index, LevelState.values()[LevelState.POINTS1.ordinal() + stars - 1]);
    }

    public int getTotalPoints() {
        int points = 0;
        // Reads all LEVEL_COUNT keys, one preferences lookup each.
        for (int i = 0; i < LEVEL_COUNT; i++) {
            // LOCKED and UNLOCKED add 0, and POINTS1 to POINTS3 add 1 to 3, e.g. POINTS3 gives
            // 4-1=3.
            points += Math.max(0, getLevelState(i).ordinal() - LevelState.UNLOCKED.ordinal());
        }
        return points;
    }
}
