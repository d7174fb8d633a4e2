/*
 * Each constant copies one R.layout id in the static block, not at its declaration, so these
 * fields aren't compile-time constants: code that uses them reads them from this class at run time
 * and can't use them as switch labels. Field names mix camel case and underscores and don't always
 * match the layout's name; for example, loginLayout holds activity_login.
 */
package cn.calvito.wifimodule;

/**
 * Layout ids of the wifimodule screens, set once when the class is loaded.
 */
public final class LayoutIds {

    public static final int loginLayout;
    public static final int activityAddGatewayPassword;
    public static final int activityAddGatewayProgress;
    /**
     * These three keep the resource's own underscore name, unlike most fields here.
     */
    public static final int activity_alexa_help;
    public static final int activity_google_help;
    public static final int dialog_change_password;
    public static final int activityVoicePlatforms;
    public static final int activityResetPassword;
    public static final int activitySignUp;
    public static final int activityPlatVoice;
    public static final int itemVoicePlatform;

    static {
        loginLayout = R.layout.activity_login;
        activityAddGatewayPassword = R.layout.activity_add_gateway_password;
        activityAddGatewayProgress = R.layout.activity_add_gateway_progress;
        activity_alexa_help = R.layout.activity_alexa_help;
        activity_google_help = R.layout.activity_google_help;
        dialog_change_password = R.layout.dialog_change_password;
        activityVoicePlatforms = R.layout.activity_voice_platforms;
        activityResetPassword = R.layout.activity_reset_password;
        activitySignUp = R.layout.activity_sign_up;
        activityPlatVoice = R.layout.activity_plat_voice;
        itemVoicePlatform = R.layout.item_voice_platform;
    }
}
