package cn.calvito.wifimodule;

/**
 * Drawable ids of the voice-platform and sign-up screens, set once when the class is loaded.
 */
public final class DrawableIds {

    public static final int platformUnlinked;
    public static final int platformLinked;
    public static final int voiceHelpIcon;
    public static final int sendCodeBackground;

    static {
        platformUnlinked = R.drawable.platform_unlinked;
        platformLinked = R.drawable.platform_linked;
        voiceHelpIcon = R.drawable.ic_voice_help;
        sendCodeBackground = R.drawable.send_code_bg;
    }
}
