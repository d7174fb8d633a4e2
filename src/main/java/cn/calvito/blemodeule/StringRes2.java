/*
 * Collects string resource ids from the jmwifi R class for the blemodeule code. Each id is copied
 * into a public blank final when the class is first used. Because reading any field from other
 * code runs the whole static block first, no caller can see a field still at its default of zero.
 */
package cn.calvito.blemodeule;

import cn.calvito.jmwifi.R;

/**
 * Holds string ids, set once when the class is loaded.
 */
public final class StringRes2 {

    /**
     * These fields hold resource ids, not text. A caller turns an id into words through a Context,
     * for example with getString, so the words follow the device's language settings.
     */
    public static final int addLightTitle;
    public static final int helpText;
    public static final int helpLinkText;
    public static final int noAvailableAddress;
    public static final int meshErrorMessage;
    public static final int addedLights;
    public static final int addedLightsMulti;
    public static final int added;
    public static final int lights;
    public static final int noneFound;
    public static final int bluetoothDisabledTip;
    public static final int openBluetooth;
    public static final int dialogCancel;
    public static final int singleColorLight;
    public static final int wyLight;
    public static final int rgbLight;
    public static final int rgbwLight;
    public static final int rgbwyLight;
    public static final int modeName;
    public static final int sceneName;
    public static final int defaultGroupName;
    public static final int otaTitle;
    public static final int otaSuccessStatus;
    public static final int otaSuccessToast;
    public static final int getFirmwareFailed;
    public static final int deviceNotReady;
    public static final int firmwareEmpty;
    public static final int otaPreparing;
    public static final int otaInProgress;
    public static final int selectFirmwareFile;
    public static final int noFileManager;
    public static final int otaStarting;
    public static final int readFileFailed;

    static {
        // The static block assigns every field exactly once, as a blank final requires. Adding a
        // string means declaring a field above and assigning it here. These values are not
        // compile-time constants, so they cannot serve as switch case labels or annotation
        // arguments, unlike the R.string fields they copy. Renaming or deleting a string resource
        // breaks the build at its line in this block.
        addLightTitle = R.string.ble_add_light_title;
        helpText = R.string.ble_help_text;
        helpLinkText = R.string.ble_help_link;
        noAvailableAddress = R.string.ble_no_available_address;
        meshErrorMessage = R.string.ble_mesh_error;
        addedLights = R.string.ble_added_lights;
        addedLightsMulti = R.string.ble_added_lights_multi;
        added = R.string.ble_added;
        lights = R.string.ble_lights;
        noneFound = R.string.ble_none_found;
        bluetoothDisabledTip = R.string.ble_bluetooth_disabled;
        openBluetooth = R.string.ble_open_bluetooth;
        dialogCancel = R.string.ble_cancel;
        singleColorLight = R.string.ble_single_color_light;
        wyLight = R.string.ble_wy_light;
        rgbLight = R.string.ble_rgb_light;
        rgbwLight = R.string.ble_rgbw_light;
        rgbwyLight = R.string.ble_rgbwy_light;
        modeName = R.string.ble_mode_name;
        sceneName = R.string.ble_scene_name;
        defaultGroupName = R.string.ble_group_name;
        otaTitle = R.string.ble_ota_title;
        otaSuccessStatus = R.string.ble_ota_success_status;
        otaSuccessToast = R.string.ble_ota_success_toast;
        getFirmwareFailed = R.string.ble_get_firmware_failed;
        deviceNotReady = R.string.ble_device_not_ready;
        firmwareEmpty = R.string.ble_firmware_empty;
        otaPreparing = R.string.ble_ota_preparing;
        otaInProgress = R.string.ble_ota_in_progress;
        selectFirmwareFile = R.string.ble_select_firmware_file;
        noFileManager = R.string.ble_no_file_manager;
        otaStarting = R.string.ble_ota_starting;
        readFileFailed = R.string.ble_read_file_failed;
    }

}
