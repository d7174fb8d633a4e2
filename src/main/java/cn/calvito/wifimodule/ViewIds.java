/*
 * Holds the view ids of the module's screens as static final ints, each copied once from the
 * matching R.id entry in the static block when the class is first used. Other code reads
 * ViewIds.loginButton rather than R.id.login_button. Because the fields are assigned in a static
 * block and not at their declaration, Java does not treat them as constant expressions. So they
 * cannot serve as case labels in a switch, and callers read them at run time instead of inlining
 * them.
 */
package cn.calvito.wifimodule;

/**
 * View ids of the wifimodule screens, set once when the class is loaded.
 */
public final class ViewIds {

    /**
     * Every field here is a blank final, so Java requires the static block to assign each one
     * exactly once. A new field needs its assignment below, or the class will not compile.
     */
    public static final int titleBar;
    public static final int signUpText;
    public static final int welcomeText;
    public static final int forgotPasswordText;
    public static final int loginButton;
    public static final int accountInput;
    public static final int passwordInput;
    public static final int exitText;
    public static final int savePasswordCheck;
    public static final int ssidEdit;
    public static final int passwordEdit;
    public static final int nextButton;
    public static final int backButton;
    public static final int cancelButton;
    public static final int helpText;
    public static final int retryLayout;
    public static final int doneButton;
    public static final int retryButton;
    public static final int progressRing;
    public static final int countdownText;
    public static final int statusText;
    /**
     * These four fields keep the R.id names unchanged, while the fields around them turn
     * snake_case id names into camelCase, for example progressRing from progress_ring.
     */
    public static final int et_old_password;
    public static final int et_new_password;
    public static final int et_confirm_password;
    public static final int btn_confirm;
    public static final int titleText;
    public static final int titleRight;
    public static final int titleBack;
    public static final int sendCodeButton;
    public static final int submitButton;
    public static final int resetEmailInput;
    public static final int emailInput;
    public static final int platformList;
    public static final int platformName;
    public static final int platformState;
    public static final int platformRow;
    public static final int platformIcon;
    public static final int authCodeLayout;
    public static final int authCodeText;
    public static final int copyButton;
    public static final int platformStatusText;

    static {
        // Runs once, on the first read of any field. The order of assignments does not matter,
        // since none of them reads another field.
        titleBar = R.id.title_bar;
        signUpText = R.id.sign_up_text;
        welcomeText = R.id.welcome_text;
        forgotPasswordText = R.id.forgot_password_text;
        loginButton = R.id.login_button;
        accountInput = R.id.account_input;
        passwordInput = R.id.password_input;
        exitText = R.id.exit_text;
        savePasswordCheck = R.id.save_password_check;
        ssidEdit = R.id.ssid_edit;
        passwordEdit = R.id.password_edit;
        nextButton = R.id.next_button;
        backButton = R.id.back_button;
        cancelButton = R.id.cancel_button;
        helpText = R.id.help_text;
        retryLayout = R.id.retry_layout;
        doneButton = R.id.done_button;
        retryButton = R.id.retry_button;
        progressRing = R.id.progress_ring;
        countdownText = R.id.countdown_text;
        statusText = R.id.status_text;
        et_old_password = R.id.et_old_password;
        et_new_password = R.id.et_new_password;
        et_confirm_password = R.id.et_confirm_password;
        btn_confirm = R.id.btn_confirm;
        titleText = R.id.title_text;
        titleRight = R.id.title_right;
        titleBack = R.id.title_back;
        sendCodeButton = R.id.send_code_button;
        submitButton = R.id.submit_button;
        resetEmailInput = R.id.reset_email_input;
        emailInput = R.id.email_input;
        platformList = R.id.platform_list;
        platformName = R.id.platform_name;
        platformState = R.id.platform_state;
        platformRow = R.id.platform_row;
        platformIcon = R.id.platform_icon;
        authCodeLayout = R.id.auth_code_layout;
        authCodeText = R.id.auth_code_text;
        copyButton = R.id.copy_button;
        platformStatusText = R.id.platform_status_text;
    }
}
