/*
 * Reads the screen's DisplayMetrics to turn dp into pixels and to give the screen's width and
 * height in pixels, or its width in dp.
 */
package cn.calvito.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp to px and gives the screen size.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 is 26.25 + 0.5, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getMaxWigthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getMaxHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen width in dp. */
    public static float getMaxWigth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }
}
