/*
 * Copies R.string ids into static final fields, one per field, while the class is initialised.
 * Because they are set in the static block and not at declaration, they aren't compile-time
 * constants, so callers read them from this class at run time and can't use them as switch labels.
 * Several field names differ from the resource they hold, so find the assignment rather than
 * trusting the field name.
 */
package cn.calvito.wifimodule;

/**
 * String ids of the wifimodule screens, set once when the class is loaded.
 */
public final class StringIds {

    public static final int accountInvalid;
    public static final int loginFailed;
    public static final int loginSuccess;
    public static final int loadingMessage;
    public static final int welcomeMessage;
    public static final int signUpLabel;
    public static final int addSuccess;
    public static final int configFailed;
    public static final int configuring;
    public static final int onboardingSucceeded;
    public static final int helpLink;
    public static final int passwordTooShort;
    public static final int change_password_success;
    public static final int password_not_match;
    public static final int defaultLightName;
    public static final int diy_mode;
    public static final int scene;
    public static final int group;
    public static final int help_title;
    public static final int sendCode;
    public static final int resetPasswordSuccess;
    public static final int resetPassword;
    public static final int resetPasswordFailed;
    public static final int signUpSuccess;
    public static final int signUpFailed;
    public static final int platformLinked;
    public static final int platformUnlinked;
    public static final int authCodeCopied;
    public static final int pleaseLogIn;
    public static final int unlinkSuccess;
    public static final int voicePlatforms;

    static {
        // accountInvalid holds the invalid_email string.
        accountInvalid = R.string.invalid_email;
        loginFailed = R.string.login_failed;
        loginSuccess = R.string.login_success;
        // loadingMessage holds wifi_loading.
        loadingMessage = R.string.wifi_loading;
        welcomeMessage = R.string.welcome_message;
        signUpLabel = R.string.sign_up;
        // addSuccess holds add_light_success.
        addSuccess = R.string.add_light_success;
        configFailed = R.string.config_failed;
        configuring = R.string.configuring;
        onboardingSucceeded = R.string.onboarding_succeeded;
        // helpLink is a string id like the others, pointing at wifi_setup_help.
        helpLink = R.string.wifi_setup_help;
        passwordTooShort = R.string.wifi_password_too_short;
        change_password_success = R.string.change_password_success;
        password_not_match = R.string.password_not_match;
        // defaultLightName holds default_wifi_light_name.
        defaultLightName = R.string.default_wifi_light_name;
        // These three drop the wifi_ prefix of their resources.
        diy_mode = R.string.wifi_diy_mode;
        scene = R.string.wifi_scene;
        group = R.string.wifi_group;
        // help_title holds voice_help_title.
        help_title = R.string.voice_help_title;
        sendCode = R.string.send_code;
        resetPasswordSuccess = R.string.reset_password_success;
        resetPassword = R.string.reset_password;
        resetPasswordFailed = R.string.reset_password_failed;
        signUpSuccess = R.string.sign_up_success;
        signUpFailed = R.string.sign_up_failed;
        // platformLinked and platformUnlinked share their names with fields of DrawableIds but
        // hold string ids, so values from the two classes can't be swapped.
        platformLinked = R.string.platform_linked;
        platformUnlinked = R.string.platform_unlinked;
        authCodeCopied = R.string.auth_code_copied;
        pleaseLogIn = R.string.please_log_in;
        unlinkSuccess = R.string.unlink_success;
        voicePlatforms = R.string.voice_platforms;
    }
}
