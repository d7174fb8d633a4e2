/*
 * Applies each lighting control to every device in the inherited devices list, one device at a
 * time in list order; an empty list does nothing.
 */
package cn.calvito.wifimodule.group;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.dialog.control.DialogControlAdapter;

public class GroupDeviceControl extends DialogControlAdapter {
    public GroupDeviceControl(BaseDevice baseDevice) {
        super(baseDevice);
    }

    /**
     * Needs no setup, because every control reads the devices list directly.
     */
    @Override
    protected void init() {
    }

    @Override
    public void changeBrightness(int progress) {
        for (int i = 0; i < devices.size(); i++) {
            devices.get(i).changeLightBright(progress);
        }
    }

    /**
     * Each device gets c_w as its brightness value and w_w through changeLightWY.
     */
    @Override
    public void changeColorTemp(int c_w, int w_w) {
        for (int i = 0; i < devices.size(); i++) {
            BaseDevice baseDevice = devices.get(i);
            baseDevice.setBrightnessInt(c_w);
            baseDevice.changeLightWY(w_w);
        }
    }

    @Override
    public void changeRgb(int rgb_brightness, int rgb) {
        for (int i = 0; i < devices.size(); i++) {
            BaseDevice baseDevice = devices.get(i);
            baseDevice.setBrightnessInt(rgb_brightness);
            baseDevice.changeRGB(rgb);
        }
    }

    /**
     * brightness is set on each device and is also passed again to loadMode along with status and
     * speed.
     */
    @Override
    public void changeMode(byte status, int speed, int brightness) {
        for (int i = 0; i < devices.size(); i++) {
            BaseDevice baseDevice = devices.get(i);
            baseDevice.setBrightnessInt(brightness);
            baseDevice.loadMode(status, speed, brightness);
        }
    }
}
