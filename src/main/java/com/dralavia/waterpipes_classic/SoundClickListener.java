/*
 * Flips the activity's soundOn flag, saves it through SoundSettings, swaps the button image, and
 * pauses music that is playing when sound goes off.
 */
package com.dralavia.waterpipes_classic;

import android.view.View;

/**
 * Switches sound and music on and off and keeps the choice.
 */
public class SoundClickListener implements View.OnClickListener {
    private final PlumberGamePlay activity;

    public SoundClickListener(PlumberGamePlay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.soundOn = !activity.soundOn;
        SoundSettings.setSoundOn(activity.getApplicationContext(), activity.soundOn);
        activity.soundButton.setBackgroundResource(activity.soundOn ? R.drawable.sound_on : R.drawable.sound_off);
        // Turning sound back on doesn't resume music here; the null check covers a screen with no
        // music player.
        if (!activity.soundOn && activity.music != null && activity.music.isPlaying()) {
            activity.music.pause();
        }
    }
}
