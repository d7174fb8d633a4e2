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
    public static final int a;
    public static final int ca;
    public static final int bZ;
    public static final int cf;
    public static final int cg;
    public static final int ci;
    public static final int cj;
    public static final int cq;
    public static final int cr;
    public static final int cu;
    public static final int ct;
    public static final int cv;
    public static final int cz;
    public static final int cw;
    public static final int cx;
    public static final int cy;
    public static final int cB;
    public static final int cC;

    static {
        accountInvalid = R.string.invalid_email;
        loginFailed = R.string.login_failed;
        loginSuccess = R.string.login_success;
        loadingMessage = R.string.wifi_loading;
        welcomeMessage = R.string.welcome_message;
        signUpLabel = R.string.sign_up;
        addSuccess = R.string.add_light_success;
        configFailed = R.string.config_failed;
        configuring = R.string.configuring;
        onboardingSucceeded = R.string.onboarding_succeeded;
        helpLink = R.string.wifi_setup_help;
        passwordTooShort = R.string.wifi_password_too_short;
        change_password_success = R.string.change_password_success;
        password_not_match = R.string.password_not_match;
        defaultLightName = R.string.default_wifi_light_name;
        diy_mode = R.string.wifi_diy_mode;
        scene = R.string.wifi_scene;
        group = R.string.wifi_group;
        help_title = R.string.voice_help_title;
        a = R.string.wifi_password_too_short;
        ca = R.string.configuring;
        bZ = R.string.onboarding_succeeded;
        cf = R.string.config_failed;
        cg = R.string.invalid_email;
        ci = R.string.send_code;
        cj = R.string.reset_password_success;
        cq = R.string.reset_password;
        cr = R.string.reset_password_failed;
        cu = R.string.sign_up_success;
        ct = R.string.sign_up_failed;
        cv = R.string.sign_up;
        cz = R.string.platform_linked;
        cw = R.string.platform_unlinked;
        cx = R.string.auth_code_copied;
        cy = R.string.please_log_in;
        cB = R.string.unlink_success;
        cC = R.string.voice_platforms;
    }
}
