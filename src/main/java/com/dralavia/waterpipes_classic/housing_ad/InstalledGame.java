/*
 * Plain holder with public fields and no checks; when unset, link is null and coins is 0.
 */
package com.dralavia.waterpipes_classic.housing_ad;

/**
 * A promoted game: its store link (…?id=package), whether its install was paid, and its coins.
 */
public class InstalledGame {
    public String link;
    public boolean rewarded;
    public int coins;
}
