/*
 * Maps a numeric light type to a light class: 1 single color, 2 WY, 3 RGB, 4 RGBW, 5 RGBWY.
 */
package cn.calvito.blemodeule.utils;

import cn.calvito.blemodeule.bean.BLELight;
import cn.calvito.blemodeule.light.RGBLight;
import cn.calvito.blemodeule.light.RGBWLight;
import cn.calvito.blemodeule.light.RGBWYLight;
import cn.calvito.blemodeule.light.SingleColorLight;
import cn.calvito.blemodeule.light.WYLight;

import com.telink.bluetooth.TelinkLog;

/**
 * 创建灯的工厂
 */
public class LightFactory {

    public static BLELight createLight(int type) {
        BLELight light;
        TelinkLog.e("判断灯类型:" + type);
        if (type == 1) {
            light = new SingleColorLight();
        } else if (type == 2) {
            light = new WYLight();
        } else if (type == 3) {
            light = new RGBLight();
        } else if (type == 4) {
            light = new RGBWLight();
        } else if (type == 5) {
            light = new RGBWYLight();
        } else {
            light = new SingleColorLight();
        }
        return light;
    }
}
