/*
 * Keeps the app's in-memory devices, groups and scenes in three DataBean stores behind a lazily
 * created singleton, and lets callers filter, order or prune them by transport type (TYPE_BLE or
 * TYPE_WIFI) and by light type 1 to 5. Hardware-facing work is not done here; it is forwarded to
 * DataListener objects registered under their listenerId, either to all of them or to the one
 * whose id equals a given type. Local items are deleted through del, WiFi items through
 * delWithNoNotifiy, and clearWifiDataAndRefresh ends with a single DATA_REFRESH event published
 * through EventNotifier.
 */
package cn.calvito.base.data;

import android.content.Context;
import android.util.SparseArray;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.DataBean;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventNotifier;

import java.util.ArrayList;
import java.util.List;

public class DataCenter {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DataCenter instance;
    /**
     * Devices are deleted by meshAddress in removeMeshDevices and removeWifiDevices, so this store
     * is expected to be keyed by mesh address.
     */
    protected DataBean<BaseDevice> devices = new DataBean<BaseDevice>(DataType.DEVICES);
    /**
     * Groups and scenes are deleted by getSaveId; scene keys 1 to 16 and 64 to 73 are also probed
     * by the nextFreeId methods.
     */
    protected DataBean<Groups> groups = new DataBean<Groups>(DataType.GROUPS);

    protected DataBean<SceneInfo> scenes = new DataBean<SceneInfo>(DataType.SCENE);

    public SparseArray<Boolean> stateFlags = new SparseArray<>();

    private DataCenter() {

    }

    public static DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    /**
     * Empties all three stores but leaves registered listeners in place and publishes no refresh
     * event.
     */
    public void clearAll() {
        devices.clear();
        groups.clear();
        scenes.clear();
    }

    public DataBean<BaseDevice> getDevices() {
        return devices;
    }

    public DataBean<Groups> getGroups() {
        return groups;
    }

    public DataBean<SceneInfo> getScenes() {
        return scenes;
    }

    /**
     * Collects the devices of one transport type. For TYPE_BLE it also deletes from the store,
     * through detAt(i), any device whose meshAddress is 255 or more, so this getter changes stored
     * data. The result passes through groupByLightType, which drops light types outside 1 to 5.
     * Example: BLE devices at addresses 3 (light type 2), 300 and 7 (light type 1) give [7, 3],
     * and 300 is removed.
     */
    public List<BaseDevice> getDevicesByType(int type) {
        List<BaseDevice> list = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            BaseDevice baseDevice = devices.valueAt(i);
            if (baseDevice != null) {
                if (baseDevice.getType() == type) {
                    // type 2 的设备只保留地址小于 255 的，其余移除
                    if (type == BaseDevice.TYPE_BLE) {
                        if (baseDevice.meshAddress < 255) {
                            list.add(baseDevice);
                        } else {
                            devices.detAt(i);
                            // Steps back so the entry that moved into slot i after the removal is
                            // still examined.
                            i--;
                        }
                    } else {
                        list.add(baseDevice);
                    }
                }
            }
        }
        return groupByLightType(list);
    }



    /**
     * 获取wifi或者本地分组,true=wifi，false=本地分组
     */
    public List<Groups> getGroupsByWifi(boolean isWifi) {
        List<Groups> list = new ArrayList<>();
        for (int i = 0; i < getGroups().size(); i++) {
            Groups g = getGroups().valueAt(i);
            if (g != null) {
                if (g.isWifi() == isWifi) {
                    list.add(g);
                }
            }
        }
        return list;
    }

    /**
     * 获取wifi或者本地场景,true=wifi，false=本地场景
     */
    public List<SceneInfo> getScenesByWifi(boolean isWifi) {
        List<SceneInfo> list = new ArrayList<>();
        for (int i = 0; i < getScenes().size(); i++) {
            SceneInfo g = getScenes().valueAt(i);
            if (g != null) {
                if (g.isWifi() == isWifi) {
                    list.add(g);
                }
            }
        }
        return list;
    }

    /**
     * Deletes every TYPE_BLE device by its meshAddress key using del rather than delWithNoNotifiy;
     * i is stepped back after each delete so the entry shifted into slot i is not skipped.
     */
    public void removeMeshDevices() {
        for (int i = 0; i < getDevices().size(); i++) {
            BaseDevice baseDevice = getDevices().valueAt(i);
            if (baseDevice != null && baseDevice.getType() == BaseDevice.TYPE_BLE) {
                getDevices().del(baseDevice.meshAddress);
                i--;
            }
        }
    }

    /**
     * 移除所有本地相关的
     */
    public void removeLocalItems() {
        // Publishes no DATA_REFRESH event itself, unlike clearWifiDataAndRefresh.
        removeMeshDevices();
        removeLocalGroups();
        removeLocalScenes();
    }

    /**
     * Runs all three WiFi removals with the non-notifying delete, then publishes one DATA_REFRESH
     * event once every removal is done.
     */
    public void clearWifiDataAndRefresh() {
        removeWifiDevices();
        removeWifiGroups();
        removeWifiScenes();
        getInstance().notifyDataRefresh();
    }
    /**
     * 发送数据刷新通知
     */
    public void notifyDataRefresh() {
        // Every EventNotifier observer receives a DataRefreshMessage with action DATA_REFRESH,
        // null data and code -1.
        EventNotifier.getInstance()
                .publish(new DataRefreshMessage("DATA_REFRESH", null, -1));
    }
    /**
     * 移除所有WIFI场景
     */
    private void removeWifiScenes() {
        // Holds the scenes store's monitor for the whole scan, so other code synchronizing on the
        // same object cannot interleave; each WiFi scene is deleted by saveId and i is stepped
        // back.
        synchronized (scenes){
            for (int i = 0; i < getScenes().size(); i++) {
                SceneInfo sceneInfo = getScenes().valueAt(i);
                if (sceneInfo != null && sceneInfo.isWifi()) {
                    getScenes().delWithNoNotifiy(sceneInfo.getSaveId());
                    i--;
                }
            }
        }

    }

    /**
     * 移除所有WIFI分组
     */
    private void removeWifiGroups() {
        // The lock is taken on the groups field; the loop variable below shadows that name inside
        // the loop.
        synchronized (groups){
            for (int i = 0; i < getGroups().size(); i++) {
                Groups groups = getGroups().valueAt(i);
                if (groups != null && groups.isWifi()) {
                    getGroups().delWithNoNotifiy(groups.getSaveId());
                    i--;
                }
            }
        }

    }

    /**
     * Uses del and takes no lock, unlike removeWifiScenes.
     */
    private void removeLocalScenes() {
        for (int i = 0; i < getScenes().size(); i++) {
            SceneInfo sceneInfo = getScenes().valueAt(i);
            if (sceneInfo != null && !sceneInfo.isWifi()) {
                getScenes().del(sceneInfo.getSaveId());
                i--;
            }
        }
    }

    private void removeLocalGroups() {
        for (int i = 0; i < getGroups().size(); i++) {
            Groups groups = getGroups().valueAt(i);
            if (groups != null && !groups.isWifi()) {
                getGroups().del(groups.getSaveId());
                i--;
            }
        }
    }

    /**
     * Public and unlocked; when called directly rather than through clearWifiDataAndRefresh, no
     * refresh event follows.
     */
    public void removeWifiDevices() {
        for (int i = 0; i < getDevices().size(); i++) {
            BaseDevice baseDevice = getDevices().valueAt(i);
            if (baseDevice != null && baseDevice.getType() == BaseDevice.TYPE_WIFI) {
                getDevices().delWithNoNotifiy(baseDevice.meshAddress);
                i--;
            }
        }
    }

    /**
     * Reads the singleton's store in index order, skipping null slots, and matches both transport
     * type and light type.
     */
    public static List<BaseDevice> getDevicesByTypeAndLightType(int type, int lightType) {
        List<BaseDevice> list = new ArrayList<>();
        for (int i = 0; i < getInstance().getDevices().size(); i++) {
            BaseDevice baseDevice = getInstance().getDevices().valueAt(i);
            if (baseDevice != null) {
                if (baseDevice.getType() == type && baseDevice.getLightType() == lightType) {
                    list.add(baseDevice);
                }
            }
        }
        return list;
    }

    /**
     * Keeps the input order. Each element's getLightType is called, so a null element throws
     * NullPointerException.
     */
    public static List<BaseDevice> filterByLightType(List<BaseDevice> list, int lightType) {
        List<BaseDevice> newList = new ArrayList<>();
        for (BaseDevice baseDevice : list) {
            if (baseDevice.getLightType() == lightType) {
                newList.add(baseDevice);
            }
        }
        return newList;
    }

    /**
     * 获取ID高位的可用
     */
    public int nextFreeIdHigh() {
        // Probes scene keys 64 through 73 (key = i - 1 + 64) and returns the offset of the first
        // free key, from 0 to 9, or -1 when all ten are taken. Example: keys 64 and 65 are used
        // and 66 is free, so it returns 2.
        for (int i = 1; i < 11; i++) {
            SceneInfo sceneInfo = DataCenter.getInstance()
                    .getScenes().get(i - 1 + 64);
            if (sceneInfo == null) {
                return i - 1;
            }
        }
        return -1;
    }

    /**
     * 获取ID低位的可用
     */
    public int nextFreeIdLow() {
        // Probes scene keys 1 through 16 and returns the free key itself, not an offset, or -1
        // when all sixteen are used. Example: keys 1 and 2 are used, so it returns 3.
        for (int i = 1; i < 17; i++) {
            SceneInfo sceneInfo = DataCenter.getInstance()
                    .getScenes().get(i);
            if (sceneInfo == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 不会重复的全部设备
     */
    public List<BaseDevice> getUniqueDevices() {
        // contains relies on BaseDevice.equals, so an object stored under two keys appears once,
        // at its first position; the scan is quadratic in store size.
        List<BaseDevice> list = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            BaseDevice baseDevice = devices.valueAt(i);
            if (!list.contains(baseDevice)) {
                list.add(baseDevice);
            }
        }
        return list;
    }

    // 监听id,监听器
    private SparseArray<DataListener> listeners = new SparseArray<>();

    /**
     * 注册一个监听
     */
    public void registerListener(DataListener listener) {
        // Indexed by listenerId, so a second listener with the same id replaces the first. That id
        // is also the type that turnOn, turnOff and initListener look up.
        this.listeners.put(listener.listenerId, listener);
    }

    /**
     * 查询分组
     */
    public void queryGroups() {
        // Reaches every listener in ascending id order.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).queryGroups();
        }
    }

    /**
     * 查询场景
     */
    public void queryScenes() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).queryScenes();
        }
    }

    /**
     * 打开设备
     */
    public void turnOn(int type, List<BaseDevice> device) {
        // A linear keyAt scan finds the listener whose id equals type; with no match the call is
        // dropped without notice.
        DataListener l = null;
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.keyAt(i) == type) {
                l = listeners.valueAt(i);
            }
        }
        if (l != null) {
            l.turnOn(device);
        }

    }

    /**
     * Routed the same way as turnOn: only the listener under type is called, and nothing happens
     * if none is registered.
     */
    public void turnOff(int type, List<BaseDevice> device) {
        DataListener l = null;
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.keyAt(i) == type) {
                l = listeners.valueAt(i);
            }
        }
        if (l != null) {
            l.turnOff(device);
        }
    }

    /**
     * 返回是否可以
     */
    public boolean initListener(int type, Context context) {
        // Returns false when no listener is registered under type; otherwise it returns that
        // listener's own init result.
        DataListener l = null;
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.keyAt(i) == type) {
                l = listeners.valueAt(i);
            }
        }
        if (l != null) {
            return l.init(context);
        }
        return false;
    }

    /**
     * Every listener receives each raw packet, whatever the device's transport type.
     */
    public void dispatchDeviceData(BaseDevice device, byte[] data) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).onDeviceData(device, data);
        }
    }

    public void setAllSelected(boolean selected) {
        // Unlike the other loops, null slots are not skipped, so the store is assumed to hold no
        // null entries.
        for (int i = 0; i < getDevices().size(); i++) {
            BaseDevice baseDevice = getDevices().valueAt(i);
            baseDevice.setSelected(selected);
        }
    }

    /**
     * 按灯类型排序的在线设备,type 2 的在前,type 1 的在后；传入列表为空时返回空列表
     */
    public static List<BaseDevice> getOrderedOnlineDevices(List<BaseDevice> list) {
        // Only the emptiness of list is checked; the result is built from the whole store, not
        // from list's elements.
        List<BaseDevice> newList = new ArrayList<>();
        if (list.size() == 0) {
            return newList;
        }
        // This call can delete BLE devices with meshAddress 255 or more (see getDevicesByType);
        // the list is only used to find the connected device.
        List<BaseDevice> bleDevices = getInstance().getDevicesByType(BaseDevice.TYPE_BLE);
        List<BaseDevice> wifiDevices = getInstance().getDevicesByType(BaseDevice.TYPE_WIFI);
        if (MyApplication.connectedMeshAddress != -1 && MyApplication.meshConnected) {
            BaseDevice connected = null;
            //当前连接的设备排在最前面
            for (int i = 0; i < bleDevices.size(); i++) {
                BaseDevice e = bleDevices.get(i);
                // Compares only the low 8 bits, so a connected address of 0x107 matches a device
                // at address 7.
                if ((e.meshAddress & 0xFF) == (MyApplication.connectedMeshAddress & 0xFF)) {
                    connected = e;
                    break;
                }
            }
            // The connected device's light-type group comes first, with the connected device moved
            // to its head.
            if (connected != null) {
                List<BaseDevice> t = DataCenter.getDevicesByTypeAndLightType(BaseDevice.TYPE_BLE, connected.getLightType());
                t.remove(connected);
                t.add(0, connected);
                newList.addAll(t);
            }
            // The remaining light types 1 to 5 follow in order, skipping the connected device's
            // type. Example: A is connected with light type 3, and the groups are type 1 [B], type
            // 3 [C, A] and type 5 [D], giving [A, C, B, D].
            for (int l = 1; l < 6; l++) {
                if (connected == null || connected.getLightType() != l) {
                    List<BaseDevice> temp = DataCenter.getDevicesByTypeAndLightType(BaseDevice.TYPE_BLE, l);
                    newList.addAll(temp);
                }
            }
        } else {
            for (int l = 1; l < 6; l++) {
                List<BaseDevice> temp = DataCenter.getDevicesByTypeAndLightType(BaseDevice.TYPE_BLE, l);
                newList.addAll(temp);
            }
        }
        // WiFi devices, already grouped by light type, always follow every BLE device.
        newList.addAll(wifiDevices);
        //过滤不在线的
        List<BaseDevice> online = new ArrayList<>();
        // Offline devices are dropped last, so the order built above is kept for the devices that
        // remain.
        for (BaseDevice e : newList) {
            if (e.isOnline) {
                online.add(e);
            }
        }
        return online;
    }

    /**
     * Stable regrouping by light type 1 to 5; other light types are discarded. Example: [x(2),
     * y(1), z(2), w(7)] gives [y, x, z].
     */
    public static List<BaseDevice> groupByLightType(List<BaseDevice> list) {
        List<BaseDevice> newList = new ArrayList<>();
        List<BaseDevice> temp = new ArrayList<>();
        temp.addAll(list);
        for (int l = 1; l < 6; l++) {
            List<BaseDevice> temp2 = DataCenter.filterByLightType(temp, l);
            newList.addAll(temp2);
        }
        return newList;
    }

    /**
     * In contrast, turnOn and turnOff reach only the listener whose id equals type.
     */
    public void switchAll(boolean on) {
        // The all-on/off switch goes to every registered listener.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).switchAll(on);
        }
    }
}
