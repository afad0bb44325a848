/*
 * Runs over the activity's tile views and, for every cell the board now holds as EMPTY_TUBE, plays
 * the hide animation and drops the tile's click listener.
 */
package com.dralavia.waterpipes_classic;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.dralavia.waterpipes_classic.game.TileType;

/**
 * Fades out the tiles that the board has emptied and takes their clicks.
 */
public class HintAnimationRunnable implements Runnable {
    private final PlumberGamePlay activity;
    private final Animation hide;

    public HintAnimationRunnable(PlumberGamePlay activity, Animation hide) {
        this.activity = activity;
        this.hide = hide;
    }

    @Override
    public void run() {
        for (int i = 0; i < activity.rowCount; i++) {
            for (int j = 0; j < activity.columnCount; j++) {
                ImageView tile = activity.tileViews[i][j];
                // Only tiles that still have a listener are handled, so running it again skips the
                // tiles already faded.
                if (activity.board.getCell(i, j).getType() == TileType.EMPTY_TUBE && tile.hasOnClickListeners()) {
                    tile.setOnClickListener(null);
                    tile.startAnimation(hide);
                }
            }
        }
    }
}
