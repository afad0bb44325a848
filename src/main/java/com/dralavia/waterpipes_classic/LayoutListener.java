/*
 * Waits for the first global layout, removes itself so it runs once, and then lays out the tiles
 * and applies the level's saved state.
 */
package com.dralavia.waterpipes_classic;

import android.view.ViewTreeObserver;

/**
 * Lays the board out once the screen has its size.
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final PlumberGamePlay activity;

    public LayoutListener(PlumberGamePlay activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before the work, so later layout passes don't repeat it.
        activity.boardLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.layoutBoard();
        activity.applyLevelState();
    }
}
