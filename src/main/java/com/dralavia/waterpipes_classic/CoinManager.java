/*
 * Keeps a cached coin count backed by the integer "coins" in a named preferences file; refresh
 * reloads the cache, and each change is written back.
 */
package com.dralavia.waterpipes_classic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's coins, kept in the SharedPreferences of the given name.
 */
public class CoinManager {
    private final SharedPreferences preferences;
    private int coins;

    public CoinManager(String name, Context context) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        refresh();
    }

    public void refresh() {
        coins = preferences.getInt("coins", 0);
    }

    public int getCoins() {
        return coins;
    }

    /**
     * A negative count spends coins.
     */
    public void addCoins(int count) {
        // Rereads the stored count first, so a change made through another CoinManager on the same
        // file is not lost; e.g. stored 30, addCoins(-25) saves 5.
        refresh();
        coins += count;
        preferences.edit().putInt("coins", coins).apply();
    }

    /**
     * Compares against the cached count, which can lag the stored one until refresh or addCoins
     * runs.
     */
    public boolean canAfford(int price) {
        return coins >= price;
    }
}
