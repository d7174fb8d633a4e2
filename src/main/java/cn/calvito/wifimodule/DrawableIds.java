package cn.calvito.wifimodule;

/**
 * Drawable ids of the voice-platform and sign-up screens, set once when the class is loaded.
 */
public final class DrawableIds {

    public static final int c;
    public static final int d;
    public static final int e;
    public static final int f;

    static {
        c = R.drawable.platform_unlinked;
        d = R.drawable.platform_linked;
        e = R.drawable.ic_voice_help;
        f = R.drawable.send_code_bg;
    }
}
