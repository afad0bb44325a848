package com.dralavia.waterpipes_classic;

import java.util.TimerTask;

/**
 * The level clock: each tick sets the valve's dial for the seconds so far, then counts one more.
 */
public class LevelTimerTask extends TimerTask {
    private final PlumberGamePlay activity;

    public LevelTimerTask(PlumberGamePlay activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int threshold = activity.levelData.getStarThreshold();
                if (activity.valveBackground != null && activity.levelTimeSeconds >= threshold) {
                    activity.starsValue = activity.levelTimeSeconds >= threshold * 2 ? 1 : 2;
                    activity.valveBackground.setBackgroundResource(activity.starsValue == 1 ? R.drawable.valvebg_12 : R.drawable.valvebg_7);
                }
                activity.levelTimeSeconds++;
            }
        });
    }
}
