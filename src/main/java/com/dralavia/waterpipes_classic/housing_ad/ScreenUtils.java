/*
 * Holds the screen size in static fields shared by every caller; setScreenSize must run first, or
 * every size returned is 0. The scale methods take a percent of width or height and truncate
 * toward zero, e.g. 12.5 percent of 1080 gives 135.
 */
package com.dralavia.waterpipes_classic.housing_ad;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Sizes as parts of the screen.
 */
public class ScreenUtils {
    private static int width;
    private static int height;

    public static void setScreenSize(int screenWidth, int screenHeight) {
        width = screenWidth;
        height = screenHeight;
    }

    public static int screenWidth() {
        return width;
    }

    public static int screenHeight() {
        return height;
    }

    public static int scaleWidth(float percent) {
        return (int) (width * percent / 100);
    }

    public static int scaleHeight(float percent) {
        return (int) (height * percent / 100);
    }

    /**
     * A text size in sp: base on a screen 360 dp wide, in proportion on others.
     */
    public static float textSizeFor(WindowManager windowManager, float base) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // E.g. base 20 at 1440 px and density 3 (480 dp) gives 26.67.
        return base * metrics.widthPixels / metrics.density / 360;
    }
}
