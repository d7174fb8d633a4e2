/*
 * Maps field names to layout resource IDs from R.layout, set once in the static block. The dialogs
 * return these from getLayoutId: EditModeDialog uses dialog_edit_mode, LoadingDialog uses
 * dialog_loading and SimpleLoadingDialog uses dialog_simple_loading.
 */
package cn.calvito.base;

import cn.calvito.jmwifi.R;

/**
 * The layouts of the base views and dialogs.
 */
public final class LayoutRes2 {

    /**
     * NAVIGATION reads title_navigation, dialogMode reads dialog_mode and pageModeGrid reads
     * page_mode_grid; every other name matches its resource.
     */
    public static final int NAVIGATION;
    public static final int dialog_light_mode;
    public static final int item_mode;
    public static final int dialogMode;
    public static final int dialog_mode_list;
    public static final int dialog_week;
    public static final int dialog_light_brightness_cct;
    public static final int dialog_light_brightness;
    public static final int dialog_light_color;
    public static final int pageModeGrid;
    public static final int view_edit_text_pwd;
    public static final int dialog_loading;
    public static final int dialog_simple_loading;
    public static final int dialog_edit_mode;

    static {
        NAVIGATION = R.layout.title_navigation;
        dialog_light_mode = R.layout.dialog_light_mode;
        item_mode = R.layout.item_mode;
        dialogMode = R.layout.dialog_mode;
        dialog_mode_list = R.layout.dialog_mode_list;
        dialog_week = R.layout.dialog_week;
        dialog_light_brightness_cct = R.layout.dialog_light_brightness_cct;
        dialog_light_brightness = R.layout.dialog_light_brightness;
        dialog_light_color = R.layout.dialog_light_color;
        pageModeGrid = R.layout.page_mode_grid;
        view_edit_text_pwd = R.layout.view_edit_text_pwd;
        dialog_loading = R.layout.dialog_loading;
        dialog_simple_loading = R.layout.dialog_simple_loading;
        dialog_edit_mode = R.layout.dialog_edit_mode;
    }

}
