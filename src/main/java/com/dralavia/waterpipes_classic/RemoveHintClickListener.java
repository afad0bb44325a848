/*
 * Spends 50 coins so that GameBoard empties the pipes off the solution, then starts the fade on
 * screen and updates the hint buttons and coin text.
 */
package com.dralavia.waterpipes_classic;

import android.view.View;

/**
 * Remove-pipes hint: for 50 coins the pipes the solution doesn't use fade out.
 */
public class RemoveHintClickListener implements View.OnClickListener {
    private final PlumberGamePlay activity;

    public RemoveHintClickListener(PlumberGamePlay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is charged when coins are short; isHintPending blocks a second purchase, and
        // after a reload it comes back set from saved progress.
        if (!activity.coinManager.canAfford(50) || activity.board.isHintPending()) {
            return;
        }
        activity.coinManager.addCoins(-50);
        // The board changes first, so the fade finds the emptied cells.
        activity.board.removeUnusedPipes();
        activity.hideHintAnimation();
        activity.logHintSpent("remove_hint", 50);
        activity.updateHintButtons();
        activity.updateCoinsText();
    }
}
