/*
 * Reads and writes two settings in the private "settings" preferences file through static methods;
 * each call fetches the file from the given context.
 */
package com.dralavia.waterpipes_classic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings: sound on or off and the highest level unlocked (1-based).
 */
public class SoundSettings {
    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isSoundOn(Context context) {
        // Sound is on until the player turns it off.
        return settings(context).getBoolean("sound_on", true);
    }

    public static void setSoundOn(Context context, boolean soundOn) {
        settings(context).edit().putBoolean("sound_on", soundOn).apply();
    }

    public static void unlockLevel(Context context, int levelNumber) {
        // Overwrites the stored number rather than raising it, so a lower number lowers the level
        // MainActivity opens.
        settings(context).edit().putInt("unlocked_level", levelNumber).apply();
    }

    public static int getUnlockedLevel(Context context) {
        // 1 on a fresh install.
        return settings(context).getInt("unlocked_level", 1);
    }
}
