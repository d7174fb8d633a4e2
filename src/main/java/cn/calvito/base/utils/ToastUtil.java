/*
 * Shows on-screen messages using one static Context set by initUtils, which must run before any
 * show call. Otherwise Toast.makeText gets a null context. Most overloads reuse a single cached
 * Toast, only updating its text and duration. The String-only overload builds a new Toast each
 * time. error, success and warn do nothing beyond delegating to those overloads.
 */
package cn.calvito.base.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 *
 * toast统一提示
 */

public class ToastUtil {
    /**
     * Created lazily by the first caching show call and kept for the life of the process.
     */
    private static Toast toast;
    private static Context context;

    public static void initUtils(Context context) {
        ToastUtil.context = context;
    }

    public static void showToast(String str, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, str, duration);
        } else {
            toast.setText(str);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showToast(String str) {
        // This overload neither reads nor sets the cached toast; it always makes a new short
        // Toast.
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(@StringRes int resId, int duration) {
        if (toast == null) {
            // getString resolves the id through the stored context, and an unknown id throws
            // instead of showing anything.
            toast = Toast.makeText(context, context.getString(resId), duration);
        } else {
            toast.setText(context.getString(resId));
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showToast(@StringRes int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
        } else {
            toast.setText(context.getString(resId));
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * error
     */
    public static void error(@StringRes int resId) {
        showToast(resId);
    }

    /**
     * error
     */
    public static void error(String errorMsg) {
        // This resolves to the String-only overload, so it makes a new short Toast instead of
        // reusing the cached one.
        showToast(errorMsg);
    }

    /**
     * success
     */
    public static void success(@StringRes int resId) {
        showToast(resId);
    }

    /**
     * success
     */
    public static void success(String msg) {
        showToast(msg);
    }

    /**
     * warn
     */

    public static void warn(@StringRes int resId) {
        showToast(resId);
    }

    /**
     * warn
     */

    public static void warn(String msg) {
        showToast(msg);
    }

}
