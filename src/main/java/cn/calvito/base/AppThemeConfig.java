/*
 * Maps field names to colour resource IDs from R.color, setting each once in the static block when
 * the class is first used. The values are IDs, so they must be resolved through the resources
 * before anything is drawn with them.
 */
package cn.calvito.base;

import cn.calvito.jmwifi.R;

/**
 * The colours of the base dialogs and the window background of a screen.
 */
public final class AppThemeConfig {

    public static final int selected;
    public static final int tab_normal;
    public static final int border_normal;
    /**
     * tabSelected and tabNormal read tab_selected and tab_unselected, while tab_normal above reads
     * its own resource, so keep the two pairs apart.
     */
    public static final int tabSelected;
    public static final int tabNormal;
    public static final int preset_color_1;
    public static final int preset_color_2;
    public static final int preset_color_3;
    public static final int preset_color_4;
    public static final int preset_color_5;
    public static final int preset_color_6;
    public static final int preset_border_normal;
    public static final int preset_border_selected;
    public static final int window_background;

    static {
        selected = R.color.selected;
        tab_normal = R.color.tab_normal;
        border_normal = R.color.border_normal;
        tabSelected = R.color.tab_selected;
        tabNormal = R.color.tab_unselected;
        preset_color_1 = R.color.preset_color_1;
        preset_color_2 = R.color.preset_color_2;
        preset_color_3 = R.color.preset_color_3;
        preset_color_4 = R.color.preset_color_4;
        preset_color_5 = R.color.preset_color_5;
        preset_color_6 = R.color.preset_color_6;
        preset_border_normal = R.color.preset_border_normal;
        preset_border_selected = R.color.preset_border_selected;
        window_background = R.color.window_background;
    }

}
