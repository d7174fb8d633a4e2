package cn.calvito.wifimodule;

/**
 * Icons of a Wi-Fi light (off, on), set once when the class is loaded.
 */
public final class WifiIcons {

    public static final int lightIcon;
    public static final int lightIconActive;

    static {
        lightIcon = R.drawable.ic_light_wifi_off;
        lightIconActive = R.drawable.ic_light_wifi_on;
    }
}
