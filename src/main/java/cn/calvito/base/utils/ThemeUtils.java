package cn.calvito.base.utils;

import android.app.Activity;

/**
 * Applies a screen's window background before its views are inflated.
 */
public class ThemeUtils {

    public static void initTheme(Activity activity, int background) {
        activity.getWindow().setBackgroundDrawableResource(background);
    }
}
