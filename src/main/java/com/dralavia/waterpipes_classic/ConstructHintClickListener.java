/*
 * Spends 25 coins so that GameBoard sets and freezes the next wrong solution pipe, then shows that
 * pipe on screen and refreshes the hint buttons and coin text.
 */
package com.dralavia.waterpipes_classic;

import android.view.View;

/**
 * Build-a-pipe hint: for 25 coins one pipe of the solution is set right and frozen.
 */
public class ConstructHintClickListener implements View.OnClickListener {
    private final PlumberGamePlay activity;

    public ConstructHintClickListener(PlumberGamePlay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both checks come first, so nothing is charged when coins are short or no pipe is left to
        // fix; constructHint reads nextHint's result without a null check.
        if (!activity.coinManager.canAfford(25) || !activity.board.canConstruct()) {
            return;
        }
        activity.coinManager.addCoins(-25);
        BoardPipe pipe = activity.board.constructHint();
        activity.applyTileRotation(pipe.getRow(), pipe.getColumn(), pipe.getRotation());
        activity.markTileCorrect(pipe.getRow(), pipe.getColumn());
        activity.logHintSpent("construct_hint", 25);
        activity.updateHintButtons();
        activity.updateCoinsText();
    }
}
