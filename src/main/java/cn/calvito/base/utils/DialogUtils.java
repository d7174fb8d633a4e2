/*
 * Builds the app's dialogs with the dialog theme and sizes their windows through
 * WindowManager.LayoutParams before returning them unshown. Each factory method also stores its
 * dialog in one static field, replacing the previous one. clearDialog therefore cancels only the
 * most recently built dialog and then drops the reference. The initBaseDialog variants only resize
 * a dialog passed in so its window wraps its content; they do not touch the static field.
 */
package cn.calvito.base.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.WindowManager;

import cn.calvito.base.AppThemes;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.dialog.EditModeDialog;
import cn.calvito.base.dialog.LoadingDialog;
import cn.calvito.base.dialog.ModeListDialog;
import cn.calvito.base.dialog.SimpleLoadingDialog;
import cn.calvito.base.dialog.WeekDialog;

public class DialogUtils
{
    /**
     * Holds only the last dialog built by a factory method here; earlier ones are no longer
     * tracked.
     */
    private static BaseDialog dialog;

    public static BaseDialog getLoadingDialog(Context c, @StringRes int stringResid)
    {
        dialog = new LoadingDialog(c, AppThemes.dialogTheme);
        ((LoadingDialog) dialog).setMessage(stringResid);
        // The changed attributes take effect on the window only when they are passed back through
        // setAttributes.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Fixed size of 300 by 100 dp, converted to pixels for the screen density by DensityUtils.
        p.width = DensityUtils.dp2px(c, 300);
        p.height = DensityUtils.dp2px(c, 100);

        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    public static BaseDialog getLoadingWithNothingDialog(Context c)
    {
        // Same theme as the loading dialog but sized to its content, with no message set.
        dialog = new SimpleLoadingDialog(c, AppThemes.dialogTheme);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    public static BaseDialog getSelectWeekDialog(Context c)
    {
        dialog = new WeekDialog(c, AppThemes.dialogTheme);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    public static BaseDialog getSelectModeDialog(Context c)
    {
        dialog = new ModeListDialog(c, AppThemes.dialogTheme);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    public static BaseDialog getEditModeDialog(Context c)
    {
        dialog = new EditModeDialog(c, AppThemes.dialogTheme);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Pinned to the bottom edge at full width, with the height following the content.
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }


    public static BaseDialog initBaseDialog(BaseDialog dialog)
    {
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Centered and sized to its content.
        p.gravity = Gravity.CENTER;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    public static BaseDialog initBaseDialog(BaseDialog dialog, int gravity)
    {
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Same as the centered variant, but with a Gravity value chosen by the caller, for example
        // Gravity.TOP.
        p.gravity = gravity;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    public static void clearDialog()
    {
        if (dialog != null)
        {
            // Per Android, cancel dismisses the dialog and calls its cancel listener if one is
            // set.
            dialog.cancel();
            // Clearing the reference makes a repeated call do nothing.
            dialog = null;
        }
    }
}
