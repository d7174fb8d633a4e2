/*
 * Publishes two drawable resource ids as static constants, copied from R when the class loads.
 */
package cn.calvito.wifimodule;

public final class ResourceIds {

    public static final int rightBlack;
    public static final int windowBackground;

    static {
        rightBlack = R.drawable.right_black;
        windowBackground = R.drawable.window_bk;

    }

}
