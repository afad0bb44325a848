/*
 * Posts each Timer tick to the UI thread, where it updates the star dial for the seconds so far
 * and then adds one second to the activity's count.
 */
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
        // The activity's fields are read and changed only on the UI thread, never on the Timer's
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The board, and with it the star dial, is built only after the first layout.
                if (activity.valveBackground != null) {
                    activity.rateElapsedTime();
                }
                activity.levelTimeSeconds++;
            }
        });
    }
}
