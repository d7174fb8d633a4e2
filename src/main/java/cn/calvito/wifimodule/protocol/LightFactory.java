/*
 * Maps a light type code to its WifiLight subclass: 1 is SingleColorWifi, 2 WyWifi, 3 RGBWifi, 4
 * RGBwWifi and 5 RgbWyWifi. Any other code, including 0 or a negative value, falls back to
 * SingleColorWifi, so the result is never null.
 */
package cn.calvito.wifimodule.protocol;

import cn.calvito.wifimodule.bean.WifiLight;
import cn.calvito.wifimodule.light.RGBWifi;
import cn.calvito.wifimodule.light.RGBwWifi;
import cn.calvito.wifimodule.light.RgbWyWifi;
import cn.calvito.wifimodule.light.SingleColorWifi;
import cn.calvito.wifimodule.light.WyWifi;

public class LightFactory {

    public static WifiLight createLight(int type) {
        if (type == 1) {
            return new SingleColorWifi();
        } else if (type == 2) {
            return new WyWifi();
        } else if (type == 3) {
            return new RGBWifi();
        } else if (type == 4) {
            return new RGBwWifi();
        } else if (type == 5) {
            return new RgbWyWifi();
        }
        return new SingleColorWifi();
    }
}
