/*
 * Builds a pin request from the app's own launch intent and asks the launcher to pin it; nothing
 * happens when the package has no launch intent or pinning isn't supported.
 */
package cn.calvito.jmwifi.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Puts a launcher shortcut to the app on the home screen.
 */
public class ShortcutUtil {

    public static void createShortCut(Activity activity, int iconRes, int nameRes) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            return;
        }
        launch.setAction(Intent.ACTION_MAIN);
        // The package name is the shortcut id, so every call asks for the same shortcut.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, activity.getPackageName())
                .setIcon(IconCompat.createWithResource(activity, iconRes))
                .setShortLabel(activity.getString(nameRes))
                .setIntent(launch)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, info, null);
    }
}
