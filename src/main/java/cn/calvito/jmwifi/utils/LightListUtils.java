/*
 * Filters the devices held in DataCenter into lists of online BLE or Wi-Fi lights that are missing
 * from a given address list, and answers simple checks on devices and groups. Every call reads
 * DataCenter afresh and caches nothing.
 */
package cn.calvito.jmwifi.utils;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;

import java.util.ArrayList;
import java.util.List;

public class LightListUtils {
    /**
     * list holds mesh addresses to leave out. The result keeps the order of DataCenter's device
     * store.
     */
    public static List<BaseDevice> getBleAbleLightList(List<Integer> list) {
        ArrayList<BaseDevice> result = new ArrayList<>();
        for (int i = 0; i < DataCenter.getInstance().getDevices().size(); i++) {
            BaseDevice device = DataCenter.getInstance().getDevices().valueAt(i);
            if (!list.contains(device.meshAddress) && device.isOnline && device.getType() == BaseDevice.TYPE_BLE) {
                result.add(device);
            }
        }
        return result;
    }

    public static boolean hasBleLight() {
        for (int i = 0; i < DataCenter.getInstance().getDevices().size(); i++) {
            if (DataCenter.getInstance().getDevices().valueAt(i).getType() == BaseDevice.TYPE_BLE) {
                return true;
            }
        }
        return false;
    }

    public static List<BaseDevice> getWifiAbleLightList(List<Integer> list) {
        ArrayList<BaseDevice> result = new ArrayList<>();
        List<BaseDevice> devicesByType = DataCenter.getInstance().getDevicesByType(BaseDevice.TYPE_WIFI);
        for (int i = 0; i < devicesByType.size(); i++) {
            BaseDevice baseDevice = devicesByType.get(i);
            if (!list.contains(baseDevice.meshAddress) && baseDevice.isOnline && baseDevice.getType() == BaseDevice.TYPE_WIFI) {
                result.add(baseDevice);
            }
        }
        return result;
    }

    /**
     * Counts the groups whose light list contains the device. A device already in 8 groups is
     * refused; one in 7 groups may join one more.
     */
    public static boolean isCanAddToGroup(BaseDevice baseDevice) {
        int count = 0;
        for (int i = 0; i < DataCenter.getInstance().getGroups().size(); i++) {
            if (DataCenter.getInstance().getGroups().valueAt(i).getmLight().contains(baseDevice)) {
                count++;
            }
        }
        return count < 8;
    }

    /**
     * True as soon as one device is on. An empty list gives false.
     */
    public static boolean checkDevicesOpenStatus(List<BaseDevice> list) {
        for (BaseDevice baseDevice : list) {
            if (baseDevice.isOpen()) {
                return true;
            }
        }
        return false;
    }
}
