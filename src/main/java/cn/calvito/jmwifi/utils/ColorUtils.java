/*
 * Maps a progress value from 0 to 100 onto a list of colours, blending linearly between the two
 * entries on either side and returning an opaque colour.
 */
package cn.calvito.jmwifi.utils;

import android.graphics.Color;

public class ColorUtils {
    public static int interpRectColor(int[] colors, float progress) {
        float ratio = progress / 100.0f;
        if (ratio <= 0.0f) {
            return colors[0];
        }
        if (ratio >= 1.0f) {
            return colors[colors.length - 1];
        }
        // For progress strictly between 0 and 100, colors needs at least two entries. With five
        // colours and progress 60, the position is 0.6 × 4 = 2.4, so the result lies 40% of the
        // way from colors[2] to colors[3]. Input alpha is dropped.
        float position = ratio * (colors.length - 1);
        int index = (int) position;
        float fraction = position - index;
        int startColor = colors[index];
        int endColor = colors[index + 1];
        return Color.argb(255, ave(Color.red(startColor), Color.red(endColor), fraction), ave(Color.green(startColor), Color.green(endColor), fraction), ave(Color.blue(startColor), Color.blue(endColor), fraction));
    }

    private static int ave(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
