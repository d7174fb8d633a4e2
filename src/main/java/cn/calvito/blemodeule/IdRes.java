/*
 * Collects the view ids that the add-light and OTA screens look up. Each id is copied from a
 * jmwifi R.id field into a public constant when the class is first used.
 */
package cn.calvito.blemodeule;

import cn.calvito.jmwifi.R;

/**
 * Holds view ids of the add-light and OTA screens, set once when the class is loaded.
 */
public final class IdRes {

    /**
     * Every field is a blank final, so the static block below must assign each one exactly once.
     * Adding an id therefore means adding both a field here and an assignment there. None of these
     * fields is a compile-time constant, so none can be used as a switch case label.
     */
    public static final int progressLayout;
    public static final int helpLink;
    public static final int progressRing;
    public static final int contentLayout;
    public static final int countdownText;
    public static final int hintText;
    public static final int statusText;
    public static final int confirmButton;
    public static final int cancelButton;
    public static final int customMeshTitle;
    public static final int customMeshContent;
    public static final int otaText;
    public static final int progressText;
    public static final int tipText;
    public static final int updateText;
    public static final int versionText;
    public static final int progressBar;
    public static final int selectFileButton;
    public static final int upgradeButton;
    public static final int rgbVersionButton;
    public static final int wrgbVersionButton;

    static {
        // This block runs once, when other code first reads any field, so no caller ever sees a
        // field still at zero. If a layout id is removed, the build fails here.
        progressLayout = R.id.ble_progress_layout;
        helpLink = R.id.ble_help_link;
        progressRing = R.id.ble_progress_ring;
        contentLayout = R.id.ble_content_layout;
        countdownText = R.id.ble_countdown_text;
        hintText = R.id.ble_hint_text;
        statusText = R.id.ble_status_text;
        confirmButton = R.id.ble_confirm_button;
        cancelButton = R.id.ble_cancel_button;
        customMeshTitle = R.id.ble_custom_mesh_title;
        customMeshContent = R.id.ble_custom_mesh_content;
        otaText = R.id.ble_ota_text;
        progressText = R.id.ble_progress_text;
        tipText = R.id.ble_tip_text;
        updateText = R.id.ble_update_text;
        versionText = R.id.ble_version_text;
        progressBar = R.id.ble_progress_bar;
        selectFileButton = R.id.ble_select_file_button;
        upgradeButton = R.id.ble_upgrade_button;
        rgbVersionButton = R.id.ble_rgb_version_button;
        wrgbVersionButton = R.id.ble_wrgb_version_button;
    }

}
