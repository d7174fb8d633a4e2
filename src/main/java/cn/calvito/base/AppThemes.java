package cn.calvito.base;

import cn.calvito.jmwifi.R;

/**
 * The dialog styles: dialog_style fills the screen, dialogTheme floats.
 */
public final class AppThemes {

    public static final int dialog_style;
    public static final int dialogTheme;

    static {
        dialog_style = R.style.DialogFullScreen;
        dialogTheme = R.style.DialogTheme;
    }

}
