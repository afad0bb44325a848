/*
 * Works out the delay for each water step from the path length and the platform's short animation
 * time.
 */
package com.dralavia.waterpipes_classic;

import android.content.Context;

/**
 * Spreads the water's run over about WATER_RUN_MS, a path tile a step, each step at least a short
 * animation long.
 */
public class PathAnimator {
    private static final int WATER_RUN_MS = 4000;
    private final int delay;

    public PathAnimator(Context context, int length) {
        int shortest = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Example: 20 tiles give 4000/20=200 ms unless config_shortAnimTime is longer; length must
        // be positive, since zero divides by zero.
        delay = Math.max(shortest, WATER_RUN_MS / length);
    }

    /**
     * Milliseconds a step.
     */
    public int getDelay() {
        return delay;
    }
}
