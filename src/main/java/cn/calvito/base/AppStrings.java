/*
 * Maps fixed names to string resource IDs from R.string, filling every field once in the static
 * block when the class is first used. The fields hold IDs, not text, so Context.getString must
 * turn them into words. Because each field is assigned in the block rather than where it is
 * declared, none is a compile-time constant, and none can serve as a switch case label.
 */
package cn.calvito.base;

import cn.calvito.jmwifi.R;

/**
 * The strings of the base part.
 */
public final class AppStrings {

    /**
     * EVERY_DAY reads R.string.every_day; it is the only upper-case name, and the block below
     * shows which resource each field really takes.
     */
    public static final int EVERY_DAY;
    public static final int default_mode_name;
    public static final int light_mode_name;
    public static final int mode_blue_gradient;
    public static final int mode_cold;
    public static final int mode_color3_gradient;
    public static final int mode_color3_jump;
    public static final int mode_color6_gradient;
    public static final int mode_color6_jump;
    public static final int mode_color7_gradient;
    public static final int mode_color7_jump;
    public static final int mode_dinner;
    public static final int mode_frequency;
    public static final int mode_gradient;
    public static final int mode_jump;
    public static final int mode_loop;
    public static final int mode_morning;
    public static final int mode_noon;
    public static final int mode_red_gradient;
    public static final int mode_warn;
    public static final int mode_white;
    public static final int mode_speed;
    /**
     * bright takes R.string.mode_bright, not a resource named bright, so check the static block
     * before renaming a field or a resource.
     */
    public static final int bright;
    public static final int smooth_mode;
    public static final int flash_mode;
    public static final int brightness;
    public static final int color_temperature;
    public static final int errorMessagePrefix;
    /**
     * These hold the messages for failed password and lock-account checks on emptiness and length;
     * the limits themselves are not kept here.
     */
    public static final int passwordTooShort;
    public static final int passwordTooLong;
    public static final int passwordEmpty;
    public static final int lockPasswordTooShort;
    public static final int lockPasswordTooLong;
    public static final int lockAccountTooShort;
    public static final int lockAccountTooLong;
    public static final int lockAccountEmpty;
    /**
     * NameUtils.getNumeByType picks one of these five by light type: 2 gives wyLight, 3 rgbLight,
     * 4 rgbwLight, 5 rgbwyLight, and any other value, 1 and 0 included, gives singleColorLight.
     */
    public static final int singleColorLight;
    public static final int wyLight;
    public static final int rgbLight;
    public static final int rgbwLight;
    public static final int rgbwyLight;

    static {
        // A resource missing from R fails the build at this line rather than at runtime.
        EVERY_DAY = R.string.every_day;
        default_mode_name = R.string.default_mode_name;
        light_mode_name = R.string.light_mode_name;
        mode_blue_gradient = R.string.mode_blue_gradient;
        mode_cold = R.string.mode_cold;
        mode_color3_gradient = R.string.mode_color3_gradient;
        mode_color3_jump = R.string.mode_color3_jump;
        mode_color6_gradient = R.string.mode_color6_gradient;
        mode_color6_jump = R.string.mode_color6_jump;
        mode_color7_gradient = R.string.mode_color7_gradient;
        mode_color7_jump = R.string.mode_color7_jump;
        mode_dinner = R.string.mode_dinner;
        mode_frequency = R.string.mode_frequency;
        mode_gradient = R.string.mode_gradient;
        mode_jump = R.string.mode_jump;
        mode_loop = R.string.mode_loop;
        mode_morning = R.string.mode_morning;
        mode_noon = R.string.mode_noon;
        mode_red_gradient = R.string.mode_red_gradient;
        mode_warn = R.string.mode_warn;
        mode_white = R.string.mode_white;
        mode_speed = R.string.mode_speed;
        bright = R.string.mode_bright;
        smooth_mode = R.string.smooth_mode;
        flash_mode = R.string.flash_mode;
        brightness = R.string.brightness;
        color_temperature = R.string.color_temperature;
        errorMessagePrefix = R.string.error_message_prefix;
        passwordTooShort = R.string.password_too_short;
        passwordTooLong = R.string.password_too_long;
        passwordEmpty = R.string.password_empty;
        lockPasswordTooShort = R.string.lock_password_too_short;
        lockPasswordTooLong = R.string.lock_password_too_long;
        lockAccountTooShort = R.string.lock_account_too_short;
        lockAccountTooLong = R.string.lock_account_too_long;
        lockAccountEmpty = R.string.lock_account_empty;
        // The light-type names reverse the word order of their resources: singleColorLight reads
        // light_single_color and wyLight reads light_wy.
        singleColorLight = R.string.light_single_color;
        wyLight = R.string.light_wy;
        rgbLight = R.string.light_rgb;
        rgbwLight = R.string.light_rgbw;
        rgbwyLight = R.string.light_rgbwy;
    }

}
