/*
 * Posts each Timer tick to the UI thread. There the next path tile is marked correct, using the
 * activity's shared pathStep counter; once count tiles are shown, later ticks call the activity's
 * onClick with boardLayout.
 */
package com.dralavia.waterpipes_classic;

import com.dralavia.waterpipes_classic.game.PathTile;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Runs the water one path tile a tick; after the last, does what a click in the solved state does.
 */
public class PathStepTask extends TimerTask {
    private final PlumberGamePlay activity;
    private final ArrayList<PathTile> pathTiles;
    private final int count;

    public PathStepTask(PlumberGamePlay activity, ArrayList<PathTile> pathTiles, int count) {
        this.activity = activity;
        this.pathTiles = pathTiles;
        this.count = count;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null rotationTimer is taken as stopped, so ticks that were already posted do
                // nothing.
                if (activity.rotationTimer == null) {
                    return;
                }
                if (activity.pathStep < count) {
                    // pathStep lives on the activity and only grows here, so a run goes on from
                    // whatever value it holds.
                    PathTile tile = pathTiles.get(activity.pathStep++);
                    activity.markTileCorrect(tile.row, tile.column);
                } else {
                    activity.onClick(activity.boardLayout);
                }
            }
        });
    }
}
