/*
 * Adapts one Gizwits cloud light (a GizWifiDevice) to the app's BaseDevice model. Each control
 * method builds a hex frame with WifiCommandBuilder and writes it under the "contorlData" key,
 * tagged with a serial number (sn) that names the kind of command. The SDK callback in
 * deviceListener receives replies tagged with the same sn, commits pending temp values or target
 * ids, and passes status reports to getDataFromReceiveDataMap, which copies them into fields and
 * into DataCenter. setmDevice must be called before setGizListener or any command. A run of
 * timed-out replies triggers probing, and after ten probes the light is dropped from the app.
 */
package cn.calvito.wifimodule.bean;

import android.content.Context;
import android.util.Log;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.AlarmBean;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.bean.MycolorBean;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.bean.TimeBean;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.dialog.control.DialogControlAdapter;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.data.DataType;
import cn.calvito.base.utils.CallerUtils;
import cn.calvito.base.utils.HexStrUtils;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.wifimodule.WifiIcons;
import cn.calvito.wifimodule.WifiSdk;
import cn.calvito.wifimodule.group.GroupDeviceControl;
import cn.calvito.wifimodule.protocol.WifiCommandBuilder;
import cn.calvito.wifimodule.protocol.WifiDataParser;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance wraps one GizWifiDevice and shares DataCenter, WifiSdk and ShareUtils state with
 * the rest of the app.
 */
public class WifiLight extends BaseDevice {

    public static final String KEY_CONTORLDATA = "contorlData";
    public static final String KEY_GETSTATUS = "GetStatus";
    public static final String KEY_RED_LED = "Red_Led";
    public static final String KEY_GREEN_LED = "Green_Led";
    public static final String KEY_BLUE_LED = "Blue_Led";
    public static final String KEY_LAMPSWITCH = "LampSwitch";
    protected static final String MCU_HARDVER_KEY = "mcuHardVersion";
    protected static final String MCU_SOFTVER_KEY = "mcuSoftVersion";
    protected static final String PRODUCT_KEY = "productKey";
    protected static final String WIFI_FIRMWAREID_KEY = "wifiFirmwareId";
    protected static final String WIFI_FIRMWAREVER_KEY = "wifiFirmwareVer";
    protected static final String WIFI_HARDVER_KEY = "wifiHardVersion";
    protected static final String WIFI_SOFTVER_KEY = "wifiSoftVersion";
    /**
     * data_GetStatus keeps the last raw GetStatus payload read in getDataFromReceiveDataMap.
     */
    protected static byte[] data_contorlData;
    protected static byte[] data_GetStatus;
    protected static boolean data_LampSwitch;
    /**
     * Serial numbers for scene and group frames; like the constants below, an action offset is
     * added to name the action, e.g. CONTROL_SN_SCENE + ACTION_DEL = 102.
     */
    public final int CONTROL_SN_SCENE = 100;
    public final int CONTROL_SN_GROUP = 110;

    /**
     * getControlMessage joins these four hex strings; with the defaults it returns
     * "0101020001010000".
     */
    protected String protocolVersion = "0101";
    protected String vendorVID = "0200";
    protected String productPID = "0101";
    protected String reserve = "0000";
    GizWifiDevice mDevice;
    /**
     * Set from status byte 24; while it is 4, request timeouts are not counted.
     */
    int runningMode;
    /**
     * tempModeId and tempOnOff hold a value sent but not yet confirmed; -1 means nothing is
     * pending.
     */
    int tempModeId;
    int tempOnOff;
    /**
     * Time of the last callback that was not a counted timeout; timeouts within 2500 ms of it are
     * ignored.
     */
    long getResponTime;
    /**
     * Counts probes sent after timeouts; it is reset to 0 by any other callback and by the drop at
     * ten.
     */
    int timeOutCount;

    /**
     * sn bases written with each frame and read back in didReceiveData; a specific action adds
     * ACTION_* to its base, e.g. deleting a custom mode uses 70 + 2 = 72 and deleting an alarm
     * uses 82.
     */
    public static final int CONTROL_SN_QUERY = 5;
    public static final int CONTROL_SN_ONOFF = 10;
    public static final int CONTROL_SN_BRIGHT = 20;//亮度
    public static final int CONTROL_SN_WY = 30;
    public static final int CONTROL_SN_RGB = 40;
    public static final int CONTROL_SN_MODE = 50;//查询模式
    public static final int CONTROL_SN_MODE_DEFAULT = 60;//默认模式
    public static final int CONTROL_SN_MODE_DIY = 70;//自定义模式
    public static final int CONTROL_SN_ALARM = 80;//定时
    public static final int CONTROL_SN_TIME = 90;//时间

    /**
     * Offsets added to an sn base; didReceiveData recovers the action as sn minus the base.
     */
    private final int ACTION_ADD = 1;//增加
    private final int ACTION_DEL = 2;//删除
    private final int ACTION_GET = 3;//获取
    private final int ACTION_SET = 4;//设置

    private long lastSendTime;


    /**
     * Pending brightness, colour temperature, colour and speed values; setTempDefault resets them
     * to -1.
     */
    private int tempBright, tempCCY, tempCCW;
    private int tempR, tempG, tempB, tempModeSpeed;

    /**
     * Ids stored by deleteMode, deleteAlarm and deleteScene, and matched when the delete reply
     * arrives; -1 means none.
     */
    int targetModeId = -1, targetAlarmId = -1, targetSceneId = -1;
    /**
     * The single SDK listener that setGizListener attaches to mDevice; every reply, status report
     * and hardware-info result for this light arrives here.
     */
    private GizWifiDeviceListener deviceListener = new GizWifiDeviceListener() {
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                LogUtils.e("WifiLight:订阅或解除订阅成功 " + device.getMacAddress() + "_" + isSubscribed);
                //订阅操作完成，从订阅中列表移除
                WifiSdk.getInstance().getSubingDevices().remove(device.getMacAddress());
            } else {
                LogUtils.e("WifiLight:订阅或解除订阅失败");
            }
        }

        @Override
        public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
            super.didGetHardwareInfo(result, device, hardwareInfo);
            StringBuffer sb = new StringBuffer();
            if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) {
                if (getOnGetHardwareInfoLintener() != null) {
                    getOnGetHardwareInfoLintener().getFail(result.name());
                }
            } else {
                sb.append((("Wifi Hardware Version:" + hardwareInfo.get(WIFI_HARDVER_KEY) + "\r\n")))
                        .append((("Wifi Software Version:" + hardwareInfo.get(WIFI_SOFTVER_KEY) + "\r\n")))
                        .append((("MCU Hardware Version:" + hardwareInfo.get(MCU_HARDVER_KEY) + "\r\n")))
                        .append((("MCU Software Version:" + hardwareInfo.get(MCU_SOFTVER_KEY) + "\r\n")))
                        .append((("Device ID:" + "\r\n" + mDevice.getDid() + "\r\n")))
                        .append((("Device IP:" + mDevice.getIPAddress() + "\r\n")))
                        .append(("Device MAC:" + mDevice.getMacAddress()));
                if (getOnGetHardwareInfoLintener() != null) {
                    getOnGetHardwareInfoLintener().getSuccess(sb.toString());
                }
            }
        }


        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, final int sn) {
            LogUtils.e("WifiLight:接收到数据0:" + result + "_" + sn + "_" + device.getMacAddress());
            isLan = device.isLAN();
            DataCenter instance = DataCenter.getInstance();
            // Timeouts while runningMode is 4 fall to the else branch, so they reset the counter
            // like a normal reply.
            if (result == GizWifiErrorCode.GIZ_SDK_REQUEST_TIMEOUT && runningMode != 4) {
                LogUtils.e("2017.11.30 检查到有超时回调");

                // Within 2500 ms of the last good reply a timeout is ignored; after that, probes
                // alternate: an even count asks for device status, an odd count queries groups, so
                // counts 0 to 9 send five of each.
                if (System.currentTimeMillis() - getResponTime > 2500) {
                    // If the light has already left the device list, no probe is sent and nothing
                    // else in this callback runs.
                    if (!instance.getDevices().containsKey(meshAddress)) {
                        LogUtils.e("列表中不包含该设备了，返回");
                        return;
                    }
                    LogUtils.e("2017.11.30 检查到超时，进一步判断是否超时" + timeOutCount);
                    if (timeOutCount % 2 == 0) {
                        queryDeviceInfo();
                    } else {
                        queryGroup();
                    }
                    timeOutCount++;
                    // The tenth probe triggers the drop: cached group, scene and caller data go
                    // first, then the device list entry, the cloud subscription, the SDK's device
                    // list entry and the in-progress subscription mark.
                    if (timeOutCount == 10) {
                        timeOutCount = 0;
                        LogUtils.e("2017.11.21 判断为离线了，直接删除该灯，并重新登录");
                        deleteAddData();
                        instance.getDevices().del(meshAddress);
                        if (device.isSubscribed()) {
                            device.setSubscribe("YOUR_PRODUCT_SECRET", false);
                        }
                        GizWifiSDK.sharedInstance().getDeviceList().remove(device);
                        WifiSdk.getInstance().getSubingDevices().remove(device.getMacAddress());
                        return;
                    }
                }
            } else {
                // Any callback other than a counted timeout, including other error codes, restarts
                // the timeout window.
                timeOutCount = 0;
                getResponTime = System.currentTimeMillis();
            }
            // A command that timed out or failed changed nothing on the light, so nothing below is
            // applied.
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                return;
            }
            //由MAC地址后8位计算设备地址
            String macAddress = device.getMacAddress();
            // The light's address is the low 15 bits of the MAC's last eight hex digits, parsed as
            // a long because eight digits can exceed int: "0000ABCD" gives 0xABCD & 0x7FFF =
            // 0x2BCD = 11213, so addresses fall in 0 to 32767.
            int addressInt = (int) (Long.parseLong(macAddress.substring(macAddress.length() - 8, macAddress.length()), 16) & 0x7FFF);
            // The stored device is looked up by that derived address and may be null; the deletes
            // below change the stored object, not necessarily this one.
            BaseDevice storedDevice = instance.getDevices().get(addressInt);

            //下面是判断自定义模式有没有接收到删除成功的返回
            if (sn - CONTROL_SN_MODE_DIY == ACTION_DEL) {
                if (targetModeId != -1) {
                    //自定义模式:
                    LogUtils.e("检测到要删除模式!!" + targetModeId);
                    if (storedDevice != null) {   //判断是当前设备有这个模式，有就删除
                        for (int i = 0; i < storedDevice.getModeList().size(); i++) {
                            if (storedDevice.getModeList().get(i).getModeId() == targetModeId) {
                                LogUtils.e("模式删除成功!!" + targetModeId);
                                targetModeId = -1;
                                storedDevice.getModeList().remove(i);
                                //删除后刷新模式
                                EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_MODE_UPDATE", DataType.DEVICES, storedDevice.meshAddress));
                                break;
                            }
                        }
                    } else {
                        LogUtils.e("模式删除失败!!" + targetModeId);
                    }
                }
            }
            //判断定时有没有删除成功
            else if (sn - CONTROL_SN_ALARM == ACTION_DEL) {
                // sn 82 is the reply to deleteAlarm; the matching alarm is removed from the stored
                // device's list and the change is published.
                if (targetAlarmId != -1) {  //判断时间定时是否删除成功
                    if (storedDevice != null) {
                        for (int i = 0; i < storedDevice.getAlarmBeanList().size(); i++) {
                            if (storedDevice.getAlarmBeanList().get(i).getTimeId() == targetAlarmId) {
                                targetAlarmId = -1;
                                storedDevice.getAlarmBeanList().remove(i);
                                //刷新
                                EventNotifier.getInstance().publish(new DataRefreshMessage("TIME_CHANGE", DataType.DEVICES, storedDevice.meshAddress));
                                break;
                            }
                        }
                    }
                }
            } else if (sn - CONTROL_SN_SCENE == ACTION_DEL) {
                //删除场景
                if (storedDevice != null) {
                    // Scenes are keyed by the scene id plus 64, so deleteScene(3) is matched at
                    // key 67; the scene itself is deleted, and targetSceneId cleared, only once
                    // its last light is removed.
                    SceneInfo sceneInfo = instance.getScenes().get(targetSceneId + 64);
                    if (sceneInfo != null && sceneInfo.getSceneLightList().contains(storedDevice)) {
                        sceneInfo.getSceneLightList().remove(storedDevice);
                        if (sceneInfo.getSceneLightList().size() == 0) {
                            instance.getScenes().del(targetSceneId + 64);
                            targetSceneId = -1;
                        }
                    }
                }
            } else if (sn == CONTROL_SN_ONOFF) {
                //开关灯
                if (tempOnOff != -1) {
                    // turnOnOff sets tempOnOff to 2 when the light was off, so the confirming
                    // reply sets isOpen true; 1 sets it false.
                    isOpen = tempOnOff == 2;
                }
                // Clears every pending value, not just on/off, then stores this object in the
                // device list again so that observers see the new state.
                setTempDefault();

                instance.getDevices().put(meshAddress, WifiLight.this);
            } else if (sn == CONTROL_SN_MODE_DEFAULT || sn == CONTROL_SN_MODE_DIY) {
                isOpen = true;
                // tempModeId is the id the caller gave loadMode, so custom modes keep their
                // 10-based id here.
                if (tempModeId != -1) {
                    mode = tempModeId;
                }
                setTempDefault();
                //更新模式列表，设置状态
                EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_MODE_UPDATE", DataType.DEVICES, meshAddress));
            } else if (sn == CONTROL_SN_BRIGHT || sn == CONTROL_SN_WY || sn == CONTROL_SN_RGB) {
                // Brightness, colour-temperature and colour replies mark the light on and leave
                // the pending values untouched.
                isOpen = true;
            }

            // The status and mode changes above apply to whatever device called back; the payload
            // is parsed only if it is this light's own device.
            if (device.getMacAddress().equals(mDevice.getMacAddress())) {
                if (dataMap.get("data") != null) {
                    LogUtils.e("WifiLight:接收到数据1:");

                    getDataFromReceiveDataMap(dataMap, device);
                }
            }
        }
    };

    public WifiLight() {
        // Sets the command interval, device type 1 and the icon pair shown for this light.
        CMD_TIME_INTERVAL = 130;
        type = 1;
        iconResIdList = new int[]{WifiIcons.lightIcon, WifiIcons.lightIconActive};
    }

    @Override
    public void getHardwareInfo() {
        // The answer arrives later in deviceListener.didGetHardwareInfo; with no device bound,
        // nothing is requested.
        if (mDevice != null) {
            mDevice.getHardwareInfo();
        }
    }

    /**
     * -1 is the "nothing pending" value tested in didReceiveData.
     */
    final void setTempDefault() {
        tempOnOff = -1;
        tempBright = -1;
        tempCCY = -1;
        tempCCW = -1;
        tempR = -1;
        tempG = -1;
        tempB = -1;
        tempModeId = -1;
        tempModeSpeed = -1;
    }

    public String getControlMessage() {
        return protocolVersion + vendorVID + productPID + reserve;
    }

    public GizWifiDevice getmDevice() {
        return mDevice;
    }

    public void setmDevice(GizWifiDevice mDevice) {
        this.mDevice = mDevice;
    }

    /**
     * Requires setmDevice first, since it calls mDevice directly; replies before this call do not
     * reach deviceListener.
     */
    public void setGizListener() {
        mDevice.setListener(deviceListener);
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getVendorVID() {
        return vendorVID;
    }

    public void setVendorVID(String vendorVID) {
        this.vendorVID = vendorVID;
    }

    public String getProductPID() {
        return productPID;
    }

    public void setProductPID(String productPID) {
        this.productPID = productPID;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    @Override
    public void addScene(int scenId, String sceneName) {

    }

    @Override
    public void loadSceneById(int scenId) {
        // The 0x13 frames the scene methods send start with a sub-command, here 03; add uses 00,
        // delete 01 and query 02. The scene id is cast to one byte.
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x13, "03" + HexStrUtils.bytesToHexString(new byte[]{((byte) scenId)})), CONTROL_SN_SCENE);
    }

    @Override
    public void addOrEditScene(int sceneId, String sname) {
        // The payload is the scene id, the id plus one, then 15 zero bytes, 17 bytes in all;
        // sceneId 5 gives "00" + "0506" + thirty zeros.
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x13, "00" + HexStrUtils.bytesToHexString(new byte[]{(byte) (sceneId), (byte) (sceneId + 1), 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00})), CONTROL_SN_SCENE + ACTION_ADD);
    }

    @Override
    public void queryScene() {
        // Sends 0xFF as the id byte, as do queryGroup, queryAlarm and querAllMode.
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x13, "02" + HexStrUtils.bytesToHexString(new byte[]{((byte) 0xFF)})), CONTROL_SN_SCENE);
    }

    @Override
    public void deleteScene(int sceneId) {
        // Stores the id so the delete reply (sn 102) can find the scene at key sceneId + 64.
        targetSceneId = sceneId;
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x13, "01" + HexStrUtils.bytesToHexString(new byte[]{((byte) sceneId)})), CONTROL_SN_SCENE + ACTION_DEL);
    }

    @Override
    public void addGroup(int groupId) {
        // Group ids are offset by 256 in the app; the frame carries groupId - 256, so group 257 is
        // sent as 0x01.
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x14, "00" + HexStrUtils.bytesToHexString(new byte[]{((byte) (groupId - 256))})), CONTROL_SN_GROUP + ACTION_ADD);
    }

    @Override
    public void queryGroup() {
        // Also sent as a timeout probe from didReceiveData.
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x14, "02" + HexStrUtils.bytesToHexString(new byte[]{((byte) 0xFF)})), CONTROL_SN_GROUP);
    }

    @Override
    public void deleteGroup(int groupId) {
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x14, "01" + HexStrUtils.bytesToHexString(new byte[]{((byte) (groupId - 256))})), CONTROL_SN_GROUP + ACTION_DEL);
    }

    @Override
    public void getLigthTime(int lainkMode) {

    }

    @Override
    public void queryAlarm() {
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x11, "02" + HexStrUtils.bytesToHexString(new byte[]{((byte) 0xFF)})), CONTROL_SN_ALARM);
    }

    @Override
    public void deleteAlarm(int id) {
        // The id is stored for the sn 82 reply, which removes the matching alarm from the stored
        // device's list.
        targetAlarmId = id;
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x11, "01" + HexStrUtils.bytesToHexString(new byte[]{((byte) id)})), CONTROL_SN_ALARM + ACTION_DEL);
    }

    @Override
    public void addAlarmToList(AlarmBean alarmBean) {

    }

    @Override
    public int getAlarmId() {
        // Returns the first id from 0 to 15 that no alarm in the list equals, by AlarmBean.equals;
        // when all 16 are used it returns 0, the same value as when 0 is free.
        for (int i = 0; i < 16; i++) {
            AlarmBean alarmBean = new AlarmBean(i);
            if (!getAlarmBeanList().contains(alarmBean)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void changeAlarmState(int id, boolean isopens) {
        // The top bit of alarm_ev_t holds the on state and the low seven bits are kept: enabling
        // 0x05 gives 0x85, disabling 0x85 gives 0x05. The local bean changes before the command is
        // sent and is not rolled back on failure. An unknown id sends nothing.
        int indexOf = alarmBeanList.indexOf(new AlarmBean(id));
        if (indexOf != -1) {
            AlarmBean alarmBean = alarmBeanList.get(indexOf);
            int temp = alarmBean.getAlarm_ev_t() & 0x7F;
            temp = (byte) (isopens ? temp + 0x80 : temp);
            alarmBean.setAlarm_ev_t((byte) temp);
            if (isopens) {
                // Enabling uses sub-command 03 and disabling 04, both with sn 80.
                sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x11, "03" + HexStrUtils.bytesToHexString(new byte[]{((byte) id)})), CONTROL_SN_ALARM);
            } else {
                sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x11, "04" + HexStrUtils.bytesToHexString(new byte[]{((byte) id)})), CONTROL_SN_ALARM);
            }
        }
    }

    @Override
    public void addAlarmCmd(TimeBean timeBean) {
        // Eight-byte payload: time id, type, 0, week flags limited to their low 7 bits, hour,
        // minute, 0, and a last byte with the linked mode id in the high nibble plus 0x02, so link
        // mode 3 gives 0x32.
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x11, "00" + HexStrUtils.bytesToHexString(new byte[]{timeBean.getTimeId().byteValue(), ((byte) (timeBean.getType())), (byte) (0),
                        ((byte) (timeBean.getWeekflag() & 0x7F)), (byte) timeBean.getHour(), (byte) timeBean.getMin(), (byte) (0), ((byte) ((timeBean.getLink_mode_id() << 4) + 0x02))}
                )), CONTROL_SN_ALARM + ACTION_ADD);
    }


    @Override
    public void setTime() {
        // Builds eight bytes: zone, year low byte, year high byte, then month, day, hour, minute
        // and second from the local clock.
        Date calendar = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String format = sdf.format(calendar);
        String[] split = format.split("-");
        // The formatted string splits into six parts, so target holds 6 + 2 = 8 bytes.
        byte[] target = new byte[split.length + 2];
        String year = Integer.toHexString(Integer.valueOf(split[0]));
        // Pads a three-digit hex year to four digits, e.g. 7d0 to 07d0, which is then sent as 0xD0
        // followed by 0x07.
        if (year.length() < 4) {
            year = "0" + year;
        }

        // The zone's whole hours from GMT, e.g. "GMT+8", encoded as 0x08; west offsets set the high
        // nibble, so "GMT-5" becomes 0x85.
        String timezoon = WifiDataParser.gmtHoursName();
        if (timezoon.contains("GMT+")) {
            timezoon = "0" + Integer.toHexString(Integer.parseInt(timezoon.replace("GMT+", "")));
        } else if (timezoon.contains("GMT-")) {
            timezoon = "8" + Integer.toHexString(Integer.parseInt(timezoon.replace("GMT-", "")));
        }
        LogUtils.e("时区：" + timezoon);
        // A zone name matching neither prefix is parsed as hex unchanged.
        target[0] = (byte) Integer.parseInt(timezoon, 16);
        target[1] = (byte) Integer.valueOf(year.substring(2, 4), 16).intValue();
        target[2] = (byte) Integer.valueOf(year.substring(0, 2), 16).intValue();
        // Fills bytes 3 to 7 from parts 1 to 5: month, day, hour, minute and second as plain
        // values, not hex digits.
        for (int i = 3; i < target.length; i++) {
            target[i] = (byte) (int) Integer.valueOf(split[i - 2]);
        }
        LogUtils.e("设置时间：" + HexStrUtils.bytesToHexString(target));
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x15, "00" + HexStrUtils.bytesToHexString(target)), CONTROL_SN_TIME + ACTION_SET);

    }

    @Override
    public void queryTime() {
        LogUtils.e("获取数据:查询设备时间");
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x15, "01"), CONTROL_SN_TIME + ACTION_GET);
    }

    @Override
    public void queryDeviceInfo() {
        LogUtils.e("获取数据:queryDeviceInfo " + macAddress);
        // The status report comes back through didReceiveData as a GetStatus entry and is read by
        // getDataFromReceiveDataMap.
        mDevice.getDeviceStatus();
    }


    @Override
    public void turnOnOff() {
        // Sends 02 while the light is recorded as off and 01 while on; isOpen itself only changes
        // when the reply with sn 10 arrives and applies tempOnOff.
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildLightCommand(this, isOpen ? "01" : "02"), CONTROL_SN_ONOFF);
        if (isOpen == false) {
            tempOnOff = 2;
        } else {
            tempOnOff = 1;
        }
        DataCenter.getInstance().getDevices().put(meshAddress,this);
    }

    @Override
    public void changeLightBright(int brightnessInt) {
        LogUtils.e("控制:亮度 " + brightnessInt);
        this.brightnessInt = brightnessInt;
        // Brightness is sent as tenths in a short: 50 becomes 500. The byte after it depends on
        // lightType: 00 for types 1 and 2, 01 for type 3, and for other types on whether the light
        // last ran in RGB.
        String bri = WifiDataParser.shortToHexString((short) (this.brightnessInt * 10));
        if (lightType == 1 || lightType == 2) {
            sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildLightCommand(this, "02" + bri + "00"), CONTROL_SN_BRIGHT);
        } else if (lightType == 3) {
            sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildLightCommand(this, "02" + bri + "01"), CONTROL_SN_BRIGHT);
        } else {
            if (isRGBRunningMode) {
                sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildLightCommand(this, "02" + bri + "01"), CONTROL_SN_BRIGHT);
            } else {
                sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildLightCommand(this, "02" + bri + "00"), CONTROL_SN_BRIGHT);
            }
        }
    }

    /**
     * 变色温  2700K: Y=255,W=0  4600K: Y=255,W=255  6500K: Y=0,W=255
     */
    @Override
    public void changeLightWY(int cct) {
        // Maps a Kelvin value to the Y and W channels on two linear ramps around 4600: 5550 gives
        // W = 255 and Y = 255 * 950 / 1900 = 127; 3650 gives Y = 255 and W = 127.
        if (cct == 4600) {
            CCT_Y = 0xff;
            CCT_W = 0xff;
        } else if (cct > 4600) {
            CCT_W = 0xff;
            CCT_Y = (int) (255 * (6500 - cct) / (1.0f * 1900));
        } else {
            CCT_W = (int) (255 * (cct - 2700) / (1.0f * 1900));
            CCT_Y = 0xff;
        }
        changeLightWY(CCT_Y, CCT_W);
    }

    @Override
    public void changeLightWY(int cct_y, int cct_w) {
        // Records the channels, marks a white (non-mode, non-RGB) state with mode 255, and sends
        // the current brightness with byte 00 followed by the Y and W bytes.
        this.CCT_Y = cct_y;
        this.CCT_W = cct_w;
        mode = 255;
        LogUtils.e("调节了色温:" + getCCT_Y() + "_" + getCCT_W());
        isRGBRunningMode = false;

        String targetStr = HexStrUtils.bytesToHexString(new byte[]{((byte) (CCT_Y)), (byte) (CCT_W)});
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildLightCommand(this, "02" + WifiDataParser.shortToHexString((short) (brightnessInt * 10)) + "00" + targetStr), CONTROL_SN_WY);
    }

    /**
     * 改变RGB值
     */
    @Override
    public void changeRGB(int argb) {

        // Sets the light on and in RGB state locally before sending; unlike on/off, this is not
        // held as a pending value.
        isOpen = true;
        mode = 255;
        isRGBRunningMode = true;
        //先根据透明度算出真正的RGB值
        float a = (argb >> 24 & 0xff) / 255f;
        int red = (int) ((argb >> 16 & 0xff) * a);
        int green = (int) ((argb >> 8 & 0xff) * a);
        int blue = (int) ((argb & 0xff) * a);
        R = red;
        G = green;
        B = blue;
        String rgb = HexStrUtils.bytesToHexString(new byte[]{(byte) R, (byte) G, (byte) B});
        String br = WifiDataParser.shortToHexString((short) (brightnessInt * 10));
        // The byte after the brightness is 04 in music mode and 01 otherwise.
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildLightCommand(this, "02" + br + (isMusicMode ? "04" : "01") + "XXXX" + rgb), CONTROL_SN_RGB);
    }

    @Override
    public void renameDevice(String name) {
        // The name is saved under "light:" + meshAddress, then observers and the caller list get
        // the new name.
        ShareUtils.getInstance().setValue("light:" + meshAddress, name);
        this.name = name;
        notifyObservers(this, 0x01);
        CallerUtils.changeCallerDeviceName(this);
    }

    @Override
    public void deleteDevice() {
        // Unbinds the device in the cloud with the app's current uid and token, then detaches the
        // listener so that later replies no longer reach this object, then clears local group,
        // scene and cache data.
        GizWifiSDK.sharedInstance().unbindDevice(MyApplication.getInstance().getUid(), MyApplication.getInstance().getToken(), mDevice.getDid());
        mDevice.setListener(null);
        deleteAddData();
    }

    /**
     * Also called from the timeout drop and type-change paths. It removes this light from every
     * group and scene, deleting any group or scene left with no lights, including one that was
     * already empty.
     */
    public void deleteAddData() {
        LogUtils.e("deleteAddData 1");
        for (int i = 0; i < DataCenter.getInstance().getGroups().size(); i++) {
            Groups groups = DataCenter.getInstance().getGroups().valueAt(i);
            if (groups != null && groups.getmLight().contains(this)) {
                groups.getmLight().remove(this);
            }

            if (groups != null && groups.getmLight().size() == 0) {
                DataCenter.getInstance().getGroups().del(groups.getSaveId());
                // Steps back after a delete so the same index is read again on the next pass.
                i--;
            }
        }
        for (int i = 0; i < DataCenter.getInstance().getScenes().size(); i++) {
            SceneInfo sceneInfo = DataCenter.getInstance().getScenes().valueAt(i);
            if (sceneInfo == null) {
                continue;
            }
            if (sceneInfo.getSceneLightList().contains(this)) {
                sceneInfo.getSceneLightList().remove(this);
            }

            if (sceneInfo.getSceneLightList().size() == 0) {
                DataCenter.getInstance().getScenes().del(sceneInfo.getSaveId());
                i--;
            }
        }
        CallerUtils.deleteCallerByDevice(this);
        //自定义模式的缓存
        ShareUtils.getInstance().removeData("mode_temp" + meshAddress);
        //亮度/色温的缓存
        ShareUtils.getInstance().removeData("bright_temp" + meshAddress);
        // Removes the cached custom-mode, brightness and light-type entries kept per mesh address.
        ShareUtils.getInstance().removeData("lightType:" + meshAddress);
        LogUtils.e("deleteAddData 2");
    }

    @Override
    public void addMode(final HashMap<Integer, MycolorBean> mycolorList) {
        // The first entry's params give the mode slot (params[0]) and the type (high nibble of
        // params[2]), with type 2 sent as 0 and 3 as 2: params[2] = 0x35 gives type 2.
        if (mycolorList.size() > 0) {
            MycolorBean mycolorBean = mycolorList.get(0);
            mode = mycolorBean.params[0];
            int modeType = (mycolorBean.params[2] >> 4) & 0x0f;
            if (modeType == 2) {
                modeType = 0;
            } else if (modeType == 3) {
                modeType = 2;
            }
            final int tempModeType = modeType;
            LogUtils.e("添加的模式为:模式ID:" + mode + "_模式类型:" + modeType);
            // Seven colour steps of five bytes each; keys must be 0 to 6, and a key missing below
            // size leaves its five bytes zero. allName is sent as 16 bytes with only the first
            // set.
            final byte[] params = new byte[35];
            final byte[] allName = new byte[16];
            for (int key = 0; key < mycolorList.size(); key++) {
                if (mycolorList.containsKey(key)) {
                    MycolorBean colorBean = mycolorList.get(key);
                    params[key * 5] = colorBean.params[9];//br
                    params[key * 5 + 1] = colorBean.params[8];//lum
                    params[key * 5 + 2] = colorBean.params[5];//r
                    params[key * 5 + 3] = colorBean.params[6];//g
                    params[key * 5 + 4] = colorBean.params[7];//b
                }
            }
            // Runs off the calling thread so the 200 ms pause between the add frame and the
            // follow-up query does not block the caller.
            new Thread() {
                @Override
                public void run() {
                    try {
                        allName[0] = (byte) (mode + 1);
                        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(WifiLight.this, (byte) 0x12, "00" + HexStrUtils.bytesToHexString(new byte[]{((byte) mode), (byte) tempModeType, ((byte) 7), ((byte) mycolorList.size())}) + HexStrUtils.bytesToHexString(params) + HexStrUtils.bytesToHexString(allName)), CONTROL_SN_MODE_DIY + ACTION_ADD);
                        sleep(200);
                        queryMode(0, mode, 0);
                        // After the add and query, mode moves from the slot number into the
                        // 10-based custom id space used by loadMode and the status parser: slot 2
                        // becomes mode 12.
                        mode += 10;   //自定义模式ID从10开始
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public void querAllMode() {
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x12, "02" + HexStrUtils.bytesToHexString(new byte[]{((byte) 0xFF)})), CONTROL_SN_MODE);
    }

    @Override
    public int getAvailableModeId() {
        // Checks custom ids 10 to 13 and returns the free slot number, not the id: with modes 10
        // and 11 present it returns 2; -1 means all four are used.
        for (int i = 0; i < 4; i++) {
            LightMode lightMode = new LightMode();
            lightMode.setModeId((byte) (i + 10));
            if (!getModeList().contains(lightMode)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void loadMode(final int modeId, int speed_index, int brightness) {
        // Ids below 10 are sent as built-in modes with byte 02 and the id unchanged; ids from 10
        // are sent as custom modes with 03 and id - 10, so 12 is sent as 0x02. The speed index
        // follows as one byte.
        LogUtils.e("WifiLight:加载:" + modeId + "_亮度:" + brightness);
        brightnessInt = brightness;
        String bri = WifiDataParser.shortToHexString((short) (brightnessInt * 10));
        if (modeId < 10) {
            sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildLightCommand(this, "02" + bri + "02XXXXXXXXXX" + HexStrUtils.bytesToHexString(new byte[]{((byte) modeId)}) + HexStrUtils.bytesToHexString(new byte[]{((byte) (speed_index))})), CONTROL_SN_MODE_DEFAULT);
        } else {
            sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildLightCommand(this, "02" + bri + "03XXXXXXXXXX" + HexStrUtils.bytesToHexString(new byte[]{((byte) (modeId - 10))}) + HexStrUtils.bytesToHexString(new byte[]{((byte) (speed_index))})), CONTROL_SN_MODE_DIY);
        }
        // Held until the sn 60 or 70 reply, which sets mode to this unshifted id.
        tempModeId = modeId;
    }

    @Override
    public void addLightModeToList(LightMode lightMode) {
        LogUtils.e("模式数量:" + modeList.size());
        // An equal mode is replaced in place, otherwise one is appended; both paths publish
        // DEVICE_MODE_UPDATE.
        int indexOf = getModeList().indexOf(lightMode);
        if (indexOf != -1) {//存在就覆盖
            setLightModeToList(indexOf, lightMode);
        } else {
            modeList.add(lightMode);
            EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_MODE_UPDATE", DataType.DEVICES, meshAddress));
        }
    }

    @Override
    public void setLightModeToList(int position, LightMode lightMode) {
        // A position past the end is ignored, but the update is still published.
        if (position < modeList.size()) {
            modeList.set(position, lightMode);
        }
        EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_MODE_UPDATE", DataType.DEVICES, meshAddress));
    }

    @Override
    public void queryMode(int command, int modeId, int speed) {
        // Only modeId reaches the frame; command and speed are not sent.
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x12, "02" + HexStrUtils.bytesToHexString(new byte[]{((byte) modeId)})), CONTROL_SN_MODE);
    }

    @Override
    public void deleteMode(int modeId) {
        // The original id, e.g. 12, is kept for matching the sn 72 reply, while the frame carries
        // the slot, 2.
        targetModeId = modeId;
        if (modeId >= 10) {
            modeId -= 10;
        }
        LogUtils.e("删除模式:" + modeId);
        sendCommand(KEY_CONTORLDATA, WifiCommandBuilder.buildCommand(this, (byte) 0x12, "01" + HexStrUtils.bytesToHexString(new byte[]{((byte) modeId)})), CONTROL_SN_MODE_DIY + ACTION_DEL);
    }

    @Override
    public DialogControlAdapter getDialogControlAdapter() {
        // The control adapter is GroupDeviceControl wrapping this light.
        return new GroupDeviceControl(this);
    }


    @Override
    public BaseDialog showControlDialog(Context context, boolean canSystemDialgo) {
        return null;
    }

    @Override
    public BaseDialog showControlDialog(Context context, boolean canSystemDialgo, boolean canTimeMode) {
        return null;
    }

    final void sendCommand(String snKey, Object order, final int sn) {
        // A null frame is not sent, nor is any frame when no device is bound; the sn is returned
        // with the reply so didReceiveData can tell which command it answers.
        if (order == null) {
            return;
        }

        if (mDevice != null) {
            ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
            map.put(snKey, order);
            mDevice.write(map, sn);
        }
    }

    /**
     * Reads the SDK data map: the "data" entry carries GetStatus (full state) and contorlData
     * (replies for WifiDataParser), "alerts" and "faults" produce one toast, and "binary" is only
     * logged.
     */
    protected void getDataFromReceiveDataMap(ConcurrentHashMap<String, Object> dataMap, GizWifiDevice deviceByD) {
        StringBuilder sb = new StringBuilder();

        if (dataMap.get("data") != null) {
            ConcurrentHashMap<String, byte[]> cmdMap = (ConcurrentHashMap<String, byte[]>) dataMap.get("data");
            GizWifiDeviceNetStatus netStatus = deviceByD.getNetStatus();
            // Offline or unavailable counts as offline; any other status counts as online.
            if (netStatus == GizWifiDeviceNetStatus.GizDeviceOffline ||
                    deviceByD.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                isOnline = false;
            } else {
                isOnline = true;
            }
            setMacAddress(deviceByD.getMacAddress());
            if (cmdMap.containsKey(KEY_GETSTATUS)) {
                data_GetStatus = cmdMap.get(KEY_GETSTATUS);
                LogUtils.d("WifiLight:GetStatus:" + HexStrUtils.bytesToHexString(data_GetStatus));

                LogUtils.d("WifiLight:===============================================================================");
                // Byte 5 plus one is the light type; if it differs from the current lightType, the
                // light is unsubscribed, its cached data and list entry removed, the device list
                // refreshed, and the rest of this map ignored.
                int lType = (data_GetStatus[5] & 0xff) + 1;
                if (lType != lightType) {
                    LogUtils.e("发生类型切换:++++++++++++++++++++++++1");
                    deviceByD.setSubscribe(false);//取消订阅
                    deleteAddData();//删除缓存数据
                    DataCenter.getInstance().getDevices().del(meshAddress);//从设备列表删除
                    MyApplication.getInstance().refreshDeviceList(); //更新设备列表
                    return;
                }

                // GetStatus layout used here: byte 21 is the switch (2 means on), 22 and 23
                // brightness, 24 running mode, 25 and 26 Y and W, 27 to 29 R, G and B, 30 mode id
                // and 31 speed.
                setOpen((data_GetStatus[21] & 0xff) == 2);
                LogUtils.d("WifiLight:开关状态:" + isOpen());
                int target = WifiDataParser.bytesToShort(new byte[]{data_GetStatus[22], data_GetStatus[23]});
                // Brightness arrives in tenths: 500 becomes 50. With the low-brightness filter on,
                // values of 4 or less are not stored.
                target = (int) (target * 100f / 1000);
                if (MyApplication.getInstance().isFilterLowBrightness()) {
                    if (target > 4) {
                        setBrightnessInt(target);
                    }
                } else {
                    setBrightnessInt(target);
                }

                LogUtils.d("WifiLight:亮度    :" + target);
                runningMode = (data_GetStatus[24] & 0xff);
                LogUtils.d("WifiLight:运行模式:" + runningMode);
                setCCT_Y((data_GetStatus[25] & 0xff));
                setCCT_W((data_GetStatus[26] & 0xff));
                setR((data_GetStatus[27] & 0xff));
                setG((data_GetStatus[28] & 0xff));
                setB((data_GetStatus[29] & 0xff));
                LogUtils.d("WifiLight:状态:[Y:" + getCCT_Y() + "_W:" + getCCT_W() + "_R:" + getR() + "_G:" + getG() + "_B" + getB() + "]");
                // Running modes 2 and 3 carry a mode id, shifted by 10 for mode 3 so that byte 2
                // becomes 12; other modes set mode 255, and RGB state only for running mode 1.
                if (runningMode == 2 || runningMode == 3) {
                    int tempModel = (data_GetStatus[30] & 0xff);
                    tempModel = runningMode == 3 ? tempModel + 10 : tempModel;//自定义模式ID加10
                    setMode(tempModel);
                } else {
                    setMode(0xff);
                    isRGBRunningMode = runningMode == 1;
                }
                LogUtils.d("WifiLight:模式    :" + getMode());

                setSpeedIndex((data_GetStatus[31] & 0xff));
                LogUtils.d("WifiLight:速度    :" + getSpeedIndex());
                // Stores this object in the device list again so that observers see the updated
                // state.
                DataCenter.getInstance().getDevices().put(meshAddress, this);
                LogUtils.d("WifiLight:===============================================================================");

            }

            if (cmdMap.containsKey(KEY_CONTORLDATA)) {
                byte[] lightDatas = cmdMap.get(KEY_CONTORLDATA);
                LogUtils.e("WifiLight:" + KEY_CONTORLDATA + ":" + HexStrUtils.bytesToHexString(lightDatas));
                boolean isParse = false;
                // A contorlData payload of all zero bytes is skipped rather than parsed.
                for (int i = 0; i < lightDatas.length; i++) {
                    if (lightDatas[i] != 0) {
                        isParse = true;
                        break;
                    }
                }
                if (isParse) {
                    WifiDataParser.parseWifiData(this, lightDatas);
                }
            }

        }
        // Each alert or fault flag that is true adds a line; one toast shows them all under a
        // header, and none is shown when all flags are false.
        if (dataMap.get("alerts") != null) {
            ConcurrentHashMap<String, Boolean> alterMap = (ConcurrentHashMap<String, Boolean>) dataMap.get("alerts");
            for (String key : alterMap.keySet()) {
                if (alterMap.get(key)) {
                    sb.append("报警:" + key + "=true" + "\n");
                }
            }
        }

        if (dataMap.get("faults") != null) {
            ConcurrentHashMap<String, Boolean> alterMap = (ConcurrentHashMap<String, Boolean>) dataMap.get("faults");
            for (String key : alterMap.keySet()) {
                if (alterMap.get(key)) {
                    sb.append("故障:" + key + "=true" + "\n");
                }
            }
        }
        if (sb.length() > 0) {
            sb.insert(0, "[设备故障或报警]\n");
            ToastUtil.showToast(sb.toString().trim());
        }

        if (dataMap.get("binary") != null) {
            byte[] binary = (byte[]) dataMap.get("binary");
            Log.i("", "Binary data:" + HexStrUtils.bytesToHexString(binary));
        }
    }

    @Override
    public void setAlarmToList(int id, AlarmBean alarmBean) {

    }

    @Override
    public void getVersion() {

    }

    @Override
    public void setLightTime() {

    }

    @Override
    public void saveOrEditMode(HashMap<Integer, MycolorBean> mycolorList) {
        // The 0x12 add frame writes the mode into the slot it names, free or not.
        addMode(mycolorList);
    }


    public void modeIdReSet() {
        // Shifts every mode id down by the smallest id, so that one becomes 0 and the rest keep
        // their distance from it (the RGBWY list does not start with its smallest id).
        if (modeList.size() > 0) {
            Integer id = modeList.get(0).getModeId();
            for (int i = 0; i < modeList.size(); i++) {
                id = Math.min(id, modeList.get(i).getModeId());
            }
            // Ids 12, 10 and 13 become 2, 0 and 3; the smallest is found first, then subtracted
            // from each.
            for (int i = 0; i < modeList.size(); i++) {
                modeList.get(i).setModeId((byte) (modeList.get(i).getModeId() - id));
            }

        }
    }
}
