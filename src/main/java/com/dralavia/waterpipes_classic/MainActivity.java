/*
 * Starts PlumberGamePlay for the "classic" level group at the highest unlocked level, then
 * finishes so Back doesn't return here.
 */
package com.dralavia.waterpipes_classic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the game screen at the level the player has reached.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, PlumberGamePlay.class);
        intent.putExtra("com.dralavia.waterpipes_classic.levelgroup", "classic");
        // 1-based, and 1 when nothing has been saved yet.
        intent.putExtra("com.dralavia.waterpipes_classic.levelnum", SoundSettings.getUnlockedLevel(this));
        startActivity(intent);
        finish();
    }
}
