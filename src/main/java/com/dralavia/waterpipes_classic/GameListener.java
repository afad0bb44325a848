/*
 * Callbacks a game screen offers for refreshing the coin display and hiding the ad banner.
 */
package com.dralavia.waterpipes_classic;

public interface GameListener {
    void refreshCoins();

    void hideAdBanner();
}
