/*
 * Declares the operations a light controller implementation provides for one device: power
 * toggling, brightness, colour-temperature and RGB changes, and deleting, renaming or querying the
 * device.
 */
package cn.calvito.base.bean.impl;

public interface LightControlImpl {
    //开和关
    public void turnOnOff();
    //改动亮度
    public void changeLightBright(int bright);
    //改动冷暖
    public void changeLightWY(int value);
    //同时改动冷暖和亮度值
    public void changeLightWY(int bright,int wy);
    //改动RGB
    public void changeRGB(int rgb);
    //删除设备
    public void deleteDevice();
    //重命名设备
    public void renameDevice(String deviceName);

    public void queryDeviceInfo();
}
