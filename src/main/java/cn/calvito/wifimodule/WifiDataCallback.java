/*
 * Connects the Wi-Fi module to DataCenter as a DataListener. Group and scene refreshes are
 * forwarded to the online devices that DataCenter returns for type 1. On and off requests are
 * applied to each listed device through turnOnOff. Device data, mode switches and init do no work
 * here, and init reports false.
 */
package cn.calvito.wifimodule;

import android.content.Context;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.data.DataListener;

import java.util.List;

public class WifiDataCallback extends DataListener {

    public WifiDataCallback() {
        listenerId = 1; //设置数据回调类型
    }

    /**
     * 刷新分组
     */
    @Override
    public void queryGroups() {
        //刷新分组使用
        for (BaseDevice router : DataCenter.getInstance().getDevicesByType(1)) {
            // Offline devices are skipped, so only devices currently marked online receive the
            // group query.
            if (router.isOnline) {
                router.queryGroup();
            }
        }
    }

    /**
     * 刷新情景
     */
    @Override
    public void queryScenes() {
        //刷新场景使用
        for (BaseDevice router : DataCenter.getInstance().getDevicesByType(1)) {
            // As with groups, only online devices are asked for their scenes.
            if (router.isOnline) {
                router.queryScene();
            }
        }

    }

    /**
     * 处理设备数据的回调
     *
     * @param device
     * @param data
     */
    @Override
    public void onDeviceData(BaseDevice device, byte[] data) {

    }

    /**
     * 当圈选的设备或者群组要关闭
     */
    @Override
    public void turnOff(List<BaseDevice> baseDeviceList) {
        // turnOnOff toggles from the current state, so the opposite of the wanted state is set
        // first.
        for (BaseDevice device : baseDeviceList) {
            device.setOpen(true);
            device.turnOnOff();
        }
    }

    /**
     * 当圈选的设备或者群组要打开
     */
    @Override
    public void turnOn(List<BaseDevice> baseDeviceList) {
        for (BaseDevice device : baseDeviceList) {
            // This mirrors turnOff. The open flag is cleared first so that the toggle in turnOnOff
            // switches the device on.
            device.setOpen(false);
            device.turnOnOff();
        }
    }

    /**
     * 处理wifi模式改变
     *
     * @param isLan
     */
    @Override
    public void switchAll(boolean isLan) {

    }

    @Override
    public boolean init(Context context) {
        return false;
    }
}
