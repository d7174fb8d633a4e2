/*
 * Android LightService that starts a Telink LightAdapter, publishes itself as a static singleton
 * on creation and forwards SDK events to BleMeshSdk. It also turns mesh notifications into updates
 * of the shared DataCenter device and group maps. onNotify first records the connected peripheral
 * in MeshAddressManager, then dispatches on the opcode's low byte: 0xdc carries online status
 * entries, 0xeb version or attribute data, and 0xe1 an address list. Other opcodes (mode and scene
 * data, alarms, groups, codes) are applied only to devices already in DataCenter. The 0xdc and
 * 0xe1 handlers share pendingAddresses: updateDeviceState stores an address and sends 0xE0, and a
 * later 0xe1 without a StatusListener may remove that device.
 */
package cn.calvito.blemodeule;

import android.content.Intent;
import android.os.IBinder;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.data.DataType;
import cn.calvito.base.event.CodeMessage;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.utils.IconUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.bean.BLELight;
import cn.calvito.blemodeule.bean.BleGroups;
import cn.calvito.blemodeule.utils.DeviceDataParser;
import cn.calvito.blemodeule.utils.LightUtils;
import cn.calvito.blemodeule.utils.MeshAddressManager;

import com.telink.bluetooth.TelinkLog;
import com.telink.bluetooth.light.LightAdapter;
import com.telink.bluetooth.light.LightPeripheral;
import com.telink.bluetooth.light.LightService;
import com.telink.util.Event;
import cn.calvito.base.utils.Arrays;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 底层灯操作
 */
public final class TelinkLightService extends LightService {

    /**
     * Assigned in onCreate; callers check for null because it stays null until the service is
     * created.
     */
    private static TelinkLightService instance;

    /**
     * While set, 0xe1 notifications go only to this listener, and the pending-removal check is
     * skipped.
     */
    private StatusListener statusListener;
    /**
     * 0 means empty; slots are filled by updateDeviceState and cleared by removePendingIfAbsent.
     */
    private int[] pendingAddresses = {0, 0};  // index 0: first entry of a status packet, index 1: second entry
    public static int sdkState = 0;

    /**
     * May return null before onCreate has run.
     */
    public static TelinkLightService getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The LightBinder is created on the first bind only and reused afterwards; the returned
        // binder comes from super.onBind.
        if (mBinder == null) {
            mBinder = new LightBinder(this);
        }
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before mAdapter.start, so getInstance() already returns this service during and
        // after the start.
        instance = this;
        if (mAdapter == null) {
            mAdapter = new LightAdapter();
        }
        mAdapter.start(this);
    }


    /**
     * SDK的扫描和状态事件交给BleMeshSdk
     */
    @Override
    public void onEvent(Event<String> event) {
        // Every SDK event goes to BleMeshSdk unchanged; none is handled here.
        BleMeshSdk.getInstance().dispatchEvent(event);
    }

    /**
     * 发现设备状态
     *
     * @param bleLight
     * @param mode
     * @param opcode
     * @param src
     * @param params
     */
    @Override
    public void onNotify(LightPeripheral bleLight, int mode, int opcode,
                         int src, byte[] params) {
        super.onNotify(bleLight, mode, opcode, src, params);
        TelinkLog.e("TelinkLightServic" + " 收到:" +
                "mode:" + Integer.toHexString(mode)
                + " light.meshAddress:" + Integer.toHexString(bleLight.getMeshAddress())
                + " opcode:" + Integer.toHexString(opcode)
                + " src:" + Integer.toHexString(src)
                + " params:" + Arrays.bytesToHexString(params, ",")
                + " macAddress:" + bleLight.getMacAddress());
        // Recorded for every notification using the connected peripheral's mesh address and MAC,
        // not src, stamped with the current time.
        MeshAddressManager.getInstance().addMeshAddress(bleLight.getMeshAddress(), bleLight.getMacAddress(), System.currentTimeMillis());

        // A notification with src 0 fixes the connected mesh address only while it is still -1, so
        // later ones do not overwrite it.
        if (src == 0 && MyApplication.connectedMeshAddress == -1) {
            MyApplication.connectedMeshAddress = bleLight.getMeshAddress();
            //通知刷新界面
            EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_UPDATE", null, -1));
        }


        // Only the low byte selects a case, so for example 0x1dc is handled as 0xdc.
        switch (opcode & 0xff) {
            case 0xe1:
                //接收返回状态
                if (statusListener != null) {
                    // params[0] is a signed byte, so values 0x80 to 0xff reach the listener as
                    // negative ints; an empty payload is ignored.
                    if (params.length > 0) {
                        statusListener.onStatusReceived(params[0]);
                    }
                } else {
                    TelinkLog.e(Arrays.bytesToHexString(params, ","));

                    // Each byte becomes an address 0–255, and noZero turns false if any byte is 0.
                    // Example: params {3,5,0} gives [3,5,0] with noZero false, so a pending 5 is
                    // kept and a pending 7 removed.
                    List<Integer> addresses = new ArrayList<>();
                    boolean noZero = true;
                    for (byte param : params) {
                        int address = param & 0xff;
                        addresses.add(address);
                        if (address == 0) {
                            noZero = false;
                        }
                    }

                    // Slot 0 is checked before slot 1, both against the same list.
                    removePendingIfAbsent(0, noZero, addresses);

                    removePendingIfAbsent(1, noZero, addresses);

                }
                break;

            case 0xdc:
                TelinkLog.e(Arrays.bytesToHexString(params, ","));
                // Fewer than 4 bytes holds no complete entry, so neither BleMeshSdk nor any device
                // is updated.
                if (params.length < 4) {
                    break;
                }
                // BleMeshSdk receives the raw payload before local device states change.
                BleMeshSdk.getInstance().onOnlineStatus(params);
                // A second entry, bytes 4 to 7, counts only if present and not all zero.
                boolean hasData = params.length >= 8;
                if (hasData && params[4] == 0 && params[5] == 0 && params[6] == 0 && params[7] == 0) {
                    hasData = false;
                }
                // Every cached device is tried against both entries; updateDeviceState changes
                // only the one whose low address byte matches the entry's first byte.
                for (int i = 0; i < DataCenter.getInstance().getDevices().size(); i++) {
                    updateDeviceState(params, i, 0);
                    if (hasData) {
                        updateDeviceState(params, i, 4);
                    }
                }
                break;

            case 0xeb:
                TelinkLog.e(Arrays.bytesToHexString(params, ","));
                if (params.length == 0) {
                    break;
                }
                try {
                    // The last byte picks the format: 1 is a version string, 0 is attribute data
                    // for device.parse, and any other value is ignored.
                    if (params[params.length - 1] == 1) {
                        int i;
                        // i stops at the first zero byte among the first 9, giving the string
                        // length. Example: 'V','1','.','2',0,... gives i = 4, version "V1.2" and
                        // versionInt 12 from the digits "12".
                        for (i = 0; i < 9 && i < params.length; i++) {
                            if (params[i] == 0) {
                                break;
                            }
                        }
                        // no terminator within the first 9 bytes: ignore the version
                        if (i >= 9 || i >= params.length) {
                            i = 0;
                        }
                        // i is 0 when the first byte is 0 or no terminator was found, and then
                        // nothing is updated.
                        if (i > 0) {
                            byte[] versionBytes = new byte[i];
                            System.arraycopy(params, 0, versionBytes, 0, i);
                            String version = new String(versionBytes, "utf-8");
                            TelinkLog.e(version);
                            for (int index = 0; index < DataCenter.getInstance().getDevices().size(); index++) {
                                BaseDevice device = DataCenter.getInstance().getDevices().valueAt(index);
                                // Devices are matched on the low byte of their mesh address
                                // against src; only the first match is updated.
                                if (device != null && (device.meshAddress & 0xff) == (src & 0xff)) {
                                    //找到该灯的回应
                                    // only the directly connected light's MAC is known here
                                    if ((src & 0xff) == (bleLight.getMeshAddress() & 0xff)) {
                                        device.macAddress = bleLight.getMacAddress();
                                    }
                                    device.setVersionStr(version);
                                    // Non-digits are stripped before parsing. A version with no
                                    // digits throws NumberFormatException, caught below, after
                                    // versionStr has already been set.
                                    device.setVersionInt(Integer.valueOf(version.replaceAll("\\D", "")));
                                    DataCenter.getInstance().getDevices().put(device.meshAddress, device);
                                    break;
                                }
                            }
                        }
                    } else if (params[params.length - 1] == 0) {
                        for (int index = 0; index < DataCenter.getInstance().getDevices().size(); index++) {
                            BaseDevice device = DataCenter.getInstance().getDevices().valueAt(index);
                            if (device != null && (device.meshAddress & 0xff) == (src & 0xff)) {
                                //找到该灯的回应
                                TelinkLog.e(Integer.toHexString(device.meshAddress));
                                if ((src & 0xff) == (bleLight.getMeshAddress() & 0xff)) {
                                    device.macAddress = bleLight.getMacAddress();
                                }
                                // Decoding the attribute bytes is left to the device's own parse.
                                device.parse(params);
                                DataCenter.getInstance().getDevices().put(device.meshAddress, device);
                                break;
                            }
                        }
                    }
                } catch (UnsupportedEncodingException | NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            default:
                // Placeholder holding only the masked sender address. It is the DataCenter lookup
                // key and, in the 0xd4 case, the object searched for in each group's light list.
                BLELight light = new BLELight();
                light.meshAddress = (src & 0xff);
                // Notifications from addresses not in DataCenter are only logged and otherwise
                // ignored.
                BaseDevice device = DataCenter.getInstance().getDevices().get(light.meshAddress);
                if (device != null) {
                    switch (opcode & 0xff) {
                        case 0xc1:
                            //读取模式数据
                            if (params.length < 2) {
                                break;
                            }
                            // A first byte of 0xff marks scene data, which goes to parseScenes
                            // unless Arrays.equals matches it against 0xff followed by nine zero
                            // bytes.
                            if ((params[0] & 0xff) == 0xff) {
                                //处理情景
                                TelinkLog.e("" + Integer.toHexString(src) + "-" + Arrays.bytesToHexString(params, ","));
                                if (!Arrays.equals(params, new byte[]{(byte) 0xff, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00})) {
                                    TelinkLog.e("");
                                    DeviceDataParser.parseScenes(params, device);
                                }
                            } else {
                                TelinkLog.e("" + Integer.toHexString(src) + "-" + Arrays.bytesToHexString(params, ","));

                                // Mode data is skipped when byte 1's high nibble is 0xf or the
                                // payload matches ten zero bytes. Otherwise it is applied only for
                                // mode byte 0 to 3. Example: {0x02,0x35,...} is applied,
                                // {0x04,0x35,...} is not.
                                if ((params[1] & 0xf0) == 0xf0 || Arrays.equals(params, new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00})) {
                                    TelinkLog.e("");
                                } else {
                                    if ((params[0] & 0xff) > 0x03) {
                                        TelinkLog.e("");
                                    } else {
                                        // applyModeData's return value replaces device, and that
                                        // object is what gets stored below.
                                        device = DeviceDataParser.applyModeData(params, device);
                                        device.isGetModeData = true;
                                    }
                                }
                            }
                            DataCenter.getInstance().getDevices().put(device.meshAddress, device);
                            break;

                        case 0xe7:
                            //设备定时信息
                            TelinkLog.e(Arrays.bytesToHexString(params, ","));
                            // isAllZero ends false exactly when the payload matches ten zero
                            // bytes; that payload is skipped, and any other goes on to the alarm
                            // check.
                            boolean isAllZero = true;
                            if (Arrays.equals(params, new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00})) {
                                isAllZero = false;
                            }
                            if (!isAllZero) {
                                TelinkLog.e("");
                            } else {
                                TelinkLog.e("");
                                // Alarm data needs at least 10 bytes and 0xa5 as its first byte;
                                // byte 9 is the alarm count.
                                if (params.length > 9 && (params[0] & 0xff) == 0xa5) {
                                    int alarmSum = params[9] & 0xFF;
                                    device.setAlarmSum(alarmSum);
                                    //处理闹钟
                                    DeviceDataParser.parseAlarm(params, device);
                                    DataCenter.getInstance().getDevices().put(device.meshAddress, device);
                                    // The TIME_CHANGE message carries DataType.DEVICES and this
                                    // device's mesh address.
                                    EventNotifier.getInstance().publish(new DataRefreshMessage("TIME_CHANGE", DataType.DEVICES, device.meshAddress));
                                } else {
                                    TelinkLog.e("闹钟数据无效");
                                }
                            }
                            break;

                        case 0xd4:
                            //读取分组信息
                            TelinkLog.e(Arrays.bytesToHexString(params, ","));
                            List<Integer> groupIds = new ArrayList<>();
                            // Every byte other than 0xff is a group id the device belongs to.
                            // Example: {0x01,0x03,0xff,0xff} gives groups 1 and 3.
                            for (int i = 0; i < params.length; i++) {
                                int p = params[i] & 0xff;
                                if (p != 0xff) {
                                    groupIds.add(p);
                                    BleGroups groups = new BleGroups();
                                    groups.setGroupId(p);
                                    // Groups are keyed by getSaveId(), derived from the group id
                                    // inside BleGroups.
                                    Groups existing = DataCenter.getInstance().getGroups().get(groups.getSaveId());
                                    // An entry that is not a BleGroups is treated as missing and
                                    // replaced by a new BleGroups.
                                    if (existing != null && existing instanceof BleGroups) {
                                        //存在相关群组了
                                        if (!existing.getmLight().contains(device)) {
                                            existing.addDevice(device);
                                            TelinkLog.e("" + existing.toString());
                                            TelinkLog.e("群组信息:" + "存在" + p + "" + Integer.toHexString(device.meshAddress));
                                        } else {
                                            TelinkLog.e("群组信息:" + "已处理");
                                        }
                                        // A group becomes on if any reported member is on; this
                                        // pass never turns it off.
                                        if (device.isOpen()) {
                                            existing.setOpen(true);
                                        }
                                    } else {
                                        String name = (String) ShareUtils.getInstance().getValue("group:" + groups.getSaveId(), "String");
                                        // A stored name equal to "unKown" gets the default name
                                        // plus saveId + 1; for example, saveId 2 gives the default
                                        // name followed by 3.
                                        if ("unKown".equals(name)) {
                                            groups.setName(getString(StringRes2.defaultGroupName) + " " + (groups.getSaveId() + 1));
                                        } else {
                                            groups.setName(name);
                                        }
                                        groups.getmLight().add(device);
                                        // The icon is picked from the group name, so it is chosen
                                        // after the name is set.
                                        groups.setIconRedId(IconUtils.getGroupIcon(groups.getName()));
                                        groups.setOpen(device.isOpen());
                                        TelinkLog.e("" + groups.toString());
                                        TelinkLog.e("群组信息:" + "不存在" + p + "" + Integer.toHexString(device.meshAddress));
                                        DataCenter.getInstance().getGroups().put(groups.getSaveId(), groups);
                                    }
                                }
                            }
                            //更新删除了分组的设备
                            for (int i = 0; i < DataCenter.getInstance().getGroups().size(); i++) {
                                Groups groups = DataCenter.getInstance().getGroups().valueAt(i);
                                if (groups != null) {
                                    // The search uses the placeholder light, not device, so it
                                    // depends on how BLELight compares with stored members.
                                    if (groups.getmLight().contains(light) && !groupIds.contains(groups.getGroupId())) {
                                        groups.getmLight().remove(light);
                                        DataCenter.getInstance().getGroups().put(groups.getSaveId(), groups);
                                    }
                                }
                            }
                            EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_UPDATE", DataType.GROUPS, -1));
                            TelinkLog.e("");
                            break;

                        case 0xe9:
                            // The payload is forwarded raw with the sender address; nothing is
                            // stored.
                            EventNotifier.getInstance().publish(new CodeMessage(src, params));
                            break;

                        default:
                            break;
                    }
                } else {
                    TelinkLog.e("");
                }
                break;
        }
    }

    /**
     * Acts only on a slot holding an address from 1 to 0xfe. If the reply had a zero byte, the
     * device is removed only when its address is missing from the list; if it had none, the device
     * is removed anyway. The slot is then reset to 0, so each pending address is checked once.
     */
    private void removePendingIfAbsent(int index, boolean noZero, List<Integer> addresses) {
        if (pendingAddresses[index] != 0 && pendingAddresses[index] < 0xff) {
            if (!noZero) {
                if (!addresses.contains(pendingAddresses[index])) {
                    TelinkLog.e("所有灯地址:" + "不包括，需要删除该灯1" + pendingAddresses[index]);
                    removeDevice(pendingAddresses[index]);
                }
            } else {
                TelinkLog.e("所有灯地址:" + "不包括，需要删除该灯2" + pendingAddresses[index]);
                removeDevice(pendingAddresses[index]);
            }
            pendingAddresses[index] = 0;
        }
    }

    /**
     * Applies one 4-byte status entry starting at beginIndex: address, a flag byte, brightness,
     * then type in the high nibble of the last byte. Returns the device at index, replaced by a
     * fresh one when its type changed, or untouched when the address does not match.
     */
    private BaseDevice updateDeviceState(byte[] params, int index, int beginIndex) {
        BaseDevice device = DataCenter.getInstance().getDevices().valueAt(index);
        if (device == null || (device.meshAddress & 0xff) != (params[0 + beginIndex] & 0xff)) {
            return device;
        }
        // Example: a last byte of 0x21 gives type 2. If the cached device has another type, a new
        // type-2 light replaces it, marked online, and a disconnect broadcast carries its address.
        if (((params[3 + beginIndex] & 0xF0) >> 4) != device.getLightType()) {
            TelinkLog.e("TelinkLightServic:发生类型变化" + device.meshAddress);
            device = LightUtils.createLight((params[3 + beginIndex] & 0xF0) >> 4, device.meshAddress);
            device.isOnline = true;
            Intent intent = new Intent();
            intent.setAction("com.telink.bluetooth.light.EVENT_SERVICE_DISCONNECTED");
            intent.putExtra("DisconnectContent", device.meshAddress);
            sendBroadcast(intent);
        }
        int brightness = params[2 + beginIndex] & 0xff;
        // With low-brightness filtering on, values 0 to 4 are ignored, and the previous brightness
        // is kept.
        if (MyApplication.getInstance().isFilterLowBrightness()) {
            //亮度不大于4时不赋值
            if (brightness > 4) {
                device.setBrightnessInt(brightness);
            }
        } else {
            device.setBrightnessInt(brightness);
        }
        //解析所有状态
        device.parseTypeAndState(params[3 + beginIndex]);
        // Stored under its mesh address, so a device replaced after a type change overwrites the
        // old entry.
        DataCenter.getInstance().getDevices().put(device.meshAddress, device);
        // A zero flag byte saves the address in slot 1 for the second entry or slot 0 for the
        // first. It then sends 0xE0 with ff ff to every light; the next 0xe1 handled without a
        // StatusListener decides removal.
        if ((params[1 + beginIndex] & 0xff) == 0x00) {
            // 保存当前地址
            if (beginIndex == 4) {
                pendingAddresses[1] = device.meshAddress;
            } else {
                pendingAddresses[0] = device.meshAddress;
            }
            sendCommandNoResponse((byte) 0xE0, 0xffff, new byte[]{(byte) 0xff, (byte) 0xff});
        }
        return device;
    }


    /**
     * Passing null restores the pending-removal handling of 0xe1.
     */
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Unknown addresses are only logged. A known device is reported offline to BleMeshSdk and
     * announced in a disconnect broadcast; the DataCenter entry is not removed here.
     */
    public void removeDevice(int meshAddress) {
        BLELight light = new BLELight();
        light.meshAddress = meshAddress;
        if (DataCenter.getInstance().getDevices().get(light.meshAddress) == null) {
            TelinkLog.e("不存在该灯，无法删除");
        } else {
            BleMeshSdk.getInstance().notifyDeviceOffine(light);
            Intent intent = new Intent();
            intent.setAction("com.telink.bluetooth.light.EVENT_SERVICE_DISCONNECTED");
            intent.putExtra("DisconnectContent", meshAddress);
            sendBroadcast(intent);
        }
    }

    /**
     * 查询所有灯群组信息
     */
    public void queryGroups() {
        // Same 0xDD query LightQueryThread sends to one address, here addressed to every light
        // through 0xffff.
        getInstance().sendCommandNoResponse((byte) 0xDD, 0xffff, new byte[]{});
    }

    /**
     * 查询情景名字
     */
    public void queryScenes() {
        // Same 0xC0 query as in LightQueryThread, addressed to every light through 0xffff.
        getInstance().sendCommandNoResponse((byte) 0xC0, 0xffff, new byte[]{});
    }
}
