/*
 * Shows a single TextView with the game-over string as the whole screen, with no layout file and
 * no buttons.
 */
package com.dralavia.waterpipes_classic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown after the last level.
 */
public class GameOverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.game_over);
        setContentView(text);
    }
}
