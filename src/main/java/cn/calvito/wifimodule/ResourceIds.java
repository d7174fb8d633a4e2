package cn.calvito.wifimodule;

/**
 * Holds drawable ids, set once when the class is loaded.
 */
public final class ResourceIds {

    public static final int firstResourceId;
    public static final int secondResourceId;

    static {
        firstResourceId = R.drawable.right_black;
        secondResourceId= R.drawable.window_bk;

    }

}
