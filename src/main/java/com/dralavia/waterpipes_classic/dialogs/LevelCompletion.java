/*
 * Builds the completion AlertDialog and serves as its button listener. The positive button moves
 * to the next level, and the neutral button, added only for an UNLOCKED level with a loaded video,
 * plays the video. One instance handles both buttons and tells them apart by which.
 */
package com.dralavia.waterpipes_classic.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dralavia.waterpipes_classic.LevelStateManager.LevelState;
import com.dralavia.waterpipes_classic.PlumberGamePlay;
import com.dralavia.waterpipes_classic.R;

/**
 * The completion dialog: the next level, or on a first completion a video for 10 coins a star.
 */
public class LevelCompletion implements DialogInterface.OnClickListener {
    private final PlumberGamePlay activity;

    private LevelCompletion(PlumberGamePlay activity) {
        this.activity = activity;
    }

    public static void show(PlumberGamePlay activity, int level, LevelState state, int stars) {
        LevelCompletion listener = new LevelCompletion(activity);
        // setCancelable(false) keeps Back and outside taps from closing it, so the player must
        // press a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false)
                .setTitle(activity.getString(R.string.level_complete, level))
                .setMessage(activity.getString(R.string.stars, stars))
                .setPositiveButton(R.string.next_level, listener);
        if (state == LevelState.UNLOCKED && activity.isVideoReady()) {
            // The label shows 10 coins a star, e.g. 3 stars gives 30.
            builder.setNeutralButton(activity.getString(R.string.video_for_coins, stars * 10), listener);
        }
        builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.nextLevel();
        } else {
            activity.showVideoAd();
        }
    }
}
