package cn.calvito.wifimodule;

/**
 * Layout ids of the wifimodule screens, set once when the class is loaded.
 */
public final class LayoutIds {

    public static final int loginLayout;
    public static final int activityAddGatewayPassword;
    public static final int activityAddGatewayProgress;
    public static final int activity_alexa_help;
    public static final int activity_google_help;
    public static final int dialog_change_password;
    public static final int a;
    public static final int b;
    public static final int d;
    public static final int e;
    public static final int f;
    public static final int g;
    public static final int i;

    static {
        loginLayout = R.layout.activity_login;
        activityAddGatewayPassword = R.layout.activity_add_gateway_password;
        activityAddGatewayProgress = R.layout.activity_add_gateway_progress;
        activity_alexa_help = R.layout.activity_alexa_help;
        activity_google_help = R.layout.activity_google_help;
        dialog_change_password = R.layout.dialog_change_password;
        a = R.layout.activity_add_gateway_progress;
        b = R.layout.activity_add_gateway_password;
        d = R.layout.activity_voice_platforms;
        e = R.layout.activity_reset_password;
        f = R.layout.activity_sign_up;
        g = R.layout.activity_plat_voice;
        i = R.layout.item_voice_platform;
    }
}
