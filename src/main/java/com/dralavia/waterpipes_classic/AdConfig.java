/*
 * Holds ad-pacing values as public static mutable fields, read and written by any class, kept only
 * while the process lives.
 */
package com.dralavia.waterpipes_classic;

/**
 * When ads are shown; shared by every screen.
 */
public class AdConfig {
    public static boolean enabled = true;
    public static int levelsWithoutAd = 0;
    public static long lastAdShownTime = 0;
    public static int minLevel = 3;
    public static long minIntervalMs = 60000;
}
