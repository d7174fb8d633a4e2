/*
 * Models one mesh-addressed light. Most control methods turn a request into a one-byte opcode plus
 * a payload and send it through TelinkLightService without waiting for a reply, while also
 * updating the local copies of brightness, channel values, mode, alarms, groups and modes. Most
 * senders go through sendCmd, which skips the send when no service instance exists. Brightness,
 * temperature and RGB changes funnel into changeLightAttribute, which marks the light on and in
 * mode 0xFF before notifying observers. parse and parseTypeAndState decode a status byte array
 * back into the same fields, and the multi-packet mode uploads run on background threads with
 * fixed sleeps between packets.
 */
package cn.calvito.blemodeule.bean;

import android.content.Context;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.AlarmBean;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.bean.MycolorBean;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.bean.TimeBean;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.data.DataType;
import cn.calvito.base.dialog.control.DialogControlAdapter;
import cn.calvito.base.utils.CallerUtils;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.IconIds;
import cn.calvito.blemodeule.TelinkLightService;
import cn.calvito.blemodeule.group.LightGroupController;
import cn.calvito.blemodeule.utils.MeshAddressManager;
import cn.calvito.blemodeule.utils.TimeSyncUtils;

import com.telink.bluetooth.TelinkLog;
import cn.calvito.base.utils.Arrays;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BLELight extends BaseDevice {

    /**
     * CMD_TIME_INTERVAL is set to 80 for this device type; iconResIdList holds the off icon at
     * index 0 and the on icon at index 1.
     */
    public BLELight() {
        super();
        this.CMD_TIME_INTERVAL = 80;
        type = TYPE_BLE;
        iconResIdList = new int[]{IconIds.iconLightOff, IconIds.iconLightOn};
    }

    @Override
    public void setLightTime() {
        byte[] timeBuff;

        final Date date = new Date();
        // The dash-joined pattern yields six fields after split, so timeBuff has seven bytes: two
        // for the year and one each for the five later fields.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        final String datetime = dateFormat.format(date);
        TelinkLog.e("" + datetime);
        final String[] times = datetime.split("-");
        timeBuff = new byte[times.length + 1];
        // The year is turned into hex text and padded to four digits so it can be cut into two
        // byte-sized halves: hex fff becomes 0fff, giving 0xFF at index 0 and 0x0F at index 1.
        String year = Integer.toHexString(Integer.valueOf(times[0]));
        if (year.length() < 4) {
            year = "0" + year;
        }
        //年份占前两位,低字节在前,高字节在后
        timeBuff[0] = (byte) Integer.valueOf(year.substring(2, 4), 16).intValue();
        timeBuff[1] = (byte) Integer.valueOf(year.substring(0, 2), 16).intValue();
        //后边从第三位开始依次存放月、日、时、分、秒
        for (int index = 2; index < timeBuff.length; index++) {
            // Index 2 reads times[1], so month, day, hour, minute and second fill indexes 2 to 6
            // as plain decimal values cast to bytes.
            timeBuff[index] = (byte) Integer.valueOf(times[index - 1]).intValue();
        }
        TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xE4, meshAddress, timeBuff);
    }

    /**
     * 查询设备版本号
     */
    @Override
    public void getVersion() {
        TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xEA, meshAddress, new byte[]{});
    }

    /**
     * 设置时间
     */
    @Override
    public void setTime() {
        TimeSyncUtils.sendTimeCommand(meshAddress);
    }

    /**
     * 获取可用定时器ID
     *
     * @return
     */
    @Override
    public int getAlarmId() {
        AlarmBean bean;
        // Probes ids 1 to 16 in order and returns the first one that no alarm in the list matches;
        // 0 means all sixteen are taken. Matching relies on AlarmBean's equals, applied to a bean
        // built from the id alone.
        for (int i = 1; i < 17; i++) {
            bean = new AlarmBean(i);
            if (!(getAlarmBeanList()).contains(bean)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 添加闹钟到列表
     *
     * @param alarmBean
     */
    @Override
    public void addAlarmToList(AlarmBean alarmBean) {
        // An alarm that matches an existing entry replaces it in place; only a new one is
        // appended.
        int index = alarmBeanList.indexOf(alarmBean);
        if (index != -1) {
            setAlarmToList(index, alarmBean);
        } else {
            alarmBeanList.add(alarmBean);
            notifyObservers(this, LIGHT_ALARM_UPDATA);
        }
    }

    /**
     * 从闹钟列表里设置指定某个闹钟的状态
     *
     * @param index
     * @param timeBeanDate
     */
    @Override
    public void setAlarmToList(int index, AlarmBean timeBeanDate) {
        // Indexes at or past the end of the list are ignored without any notification.
        if (index < alarmBeanList.size()) {
            alarmBeanList.set(index, timeBeanDate);
            notifyObservers(this, LIGHT_ALARM_UPDATA);
        }
    }

    /**
     * 查询闹钟信息
     */
    @Override
    public void queryAlarm() {
        sendCmd((byte) 0xE6, meshAddress, new byte[]{});
    }

    /**
     * 改变定时器的状态
     *
     * @param id
     * @param isOpen
     */
    @Override
    public void changeAlarmState(int id, boolean isOpen) {
        AlarmBean base = new AlarmBean(id);
        int index = alarmBeanList.indexOf(base);
        if (index != -1) {
            AlarmBean alarmBean = alarmBeanList.get(index);
            int ev_t = alarmBean.getAlarm_ev_t();
            // Bit 7 of ev_t is the on flag: it is cleared first and added back only when enabling,
            // so 0x85 becomes 0x05 when closing and stays 0x85 when opening.
            ev_t = ev_t & 0x7F;
            alarmBean.setAlarm_ev_t(isOpen ? (byte) (ev_t + 0x80) : (byte) ev_t);
            // The device gets sub-operation 3 to enable and 4 to disable, followed by the alarm
            // id. Nothing is sent for an id that is not in the list.
            sendCmd((byte) 0xE7, meshAddress, new byte[]{(byte) (isOpen ? 3 : 4), (byte) id});
        }
    }

    /**
     * 删除指定id定时器
     *
     * @param mTimeId
     */
    @Override
    public void deleteAlarm(int mTimeId) {
        AlarmBean compare = new AlarmBean(mTimeId);
        // The local entry is removed before sub-operation 1 is sent, so the list changes even
        // though no reply is awaited.
        if (alarmBeanList.contains(compare)) {
            alarmBeanList.remove(compare);
            sendCmd((byte) 0xE7, meshAddress, new byte[]{(byte) 1, (byte) mTimeId});
            notifyObservers(this, LIGHT_ALARM_UPDATA);
        }
    }


    /**
     * 添加定时器
     *
     * @param timeBean
     */
    @Override
    public void addAlarmCmd(TimeBean timeBean) {
        // The ten-byte payload holds operation type, id, type, a zero byte, the week flags cut to
        // seven bits, hour, minute, another zero byte, the linked mode id and its speed.
        byte[] data = new byte[]{
                (byte) timeBean.getOperationType(),
                (timeBean.getTimeId()).byteValue(),
                (byte) (timeBean.getType()),
                (byte) (0),
                (byte) (timeBean.getWeekflag() & 0x7F),
                (byte) (timeBean.getHour()),
                (byte) (timeBean.getMin()),
                (byte) (0),
                timeBean.getLink_mode_id(),
                (byte) (timeBean.getLink_mode_speed())
        };
        sendCmd((byte) 0xE7, meshAddress, data);
    }

    /**
     * 查询灯的时间
     */
    @Override
    public void queryTime() {
        sendCmd((byte) 0xE8, meshAddress, new byte[]{});
    }


    /**
     * 查询信息
     */
    @Override
    public void queryDeviceInfo() {
        TelinkLog.e("" + Integer.toHexString(meshAddress) + "");
        sendCmd((byte) 0xEA, meshAddress, new byte[]{});
    }

    @Override
    public void turnOnOff() {
        // The same 0xF0 opcode is sent for both directions; the local isOpen flag is what records
        // the new state.
        if (isOpen()) {
            sendCmd((byte) 0xF0, meshAddress, new byte[]{});
            notifyObservers(this, LIGHT_STATE_UPDATA);//灯状态变化时通知观察者
        } else {
            // Turning on a light whose brightness is below MINBRIGHT sends a brightness command at
            // MINBRIGHT rather than 0xF0, and it skips the toggle below.
            if (brightnessInt < MINBRIGHT) {
                brightnessInt = MINBRIGHT;
                changeLightBright(brightnessInt);
                // changeLightBright has already marked the light on
                return;
            } else {
                sendCmd((byte) 0xF0, meshAddress, new byte[]{});
                notifyObservers(this, LIGHT_STATE_UPDATA);
            }
        }
        // Reached only after one of the two 0xF0 sends, so the flag flips exactly once per sent
        // toggle.
        isOpen = !isOpen;


    }

    /**
     * 修改灯的亮度
     *
     * @param b
     */
    @Override
    public void changeLightBright(int b) {
        // Brightness is clamped up to MINBRIGHT. The eight-byte payload zeroes the next five
        // bytes, carries 1 in the seventh byte when isMusicMode is set, and ends with 1.
        brightnessInt = b < MINBRIGHT ? MINBRIGHT : b;
        changeLightAttribute(new byte[]{(byte) (brightnessInt), 0, 0, 0, 0, 0, isMusicMode ? (byte) 1 : 0, 1});
    }

    /**
     * 改变色温值
     *
     * @param cctW
     */
    @Override
    public void changeLightWY(int cctW) {
        // Maps a colour temperature from 2700 to 6500 onto two channel values that meet at 4600,
        // where both are 255. Above 4600 only CCT_Y falls, so 5550 gives (6500 - 5550) * 255 /
        // 1900 = 127. Below 4600 only CCT_W falls, so 3650 gives (3650 - 2700) * 255 / 1900 = 127.
        if (cctW == 4600) {
            CCT_Y = 255;
            CCT_W = 255;
        } else if (cctW > 4600) {
            CCT_Y = (int) ((6500 - cctW) * 255.0f / (6500 - 4600));
            CCT_W = 255;
        } else {
            CCT_W = (int) ((cctW - 2700) * 255.0f / (4600 - 2700));
            CCT_Y = 255;
        }
        changeLightWY(CCT_Y, CCT_W);
    }

    /**
     * 仅暖和冷通道亮度
     *
     * @param warmness
     * @param coolness
     */
    @Override
    public void changeLightWY(int warmness, int coolness) {
        CCT_Y = warmness;
        CCT_W = coolness;

        // R, G and B are zeroed so the stored state matches the payload, which sends zero in bytes
        // 1 to 3.
        R = 0;
        G = 0;
        B = 0;
        // A brightness of 0 is raised to 5 before it is sent and stored.
        if (brightnessInt == 0) {
            brightnessInt = 5;
        }
        // Both branches send the same payload. Outside mode 0xFF, mode is first set to -1, and
        // changeLightAttribute then sets it to 0xFF in either case.
        if (mode == 0xFF) {
            changeLightAttribute(new byte[]{(byte) (brightnessInt), 0, 0, 0, (byte) CCT_Y, (byte) CCT_W, 0, 0});
        } else {
            mode = -1;
            changeLightAttribute(new byte[]{(byte) (brightnessInt), 0, 0, 0, (byte) CCT_Y, (byte) CCT_W, 0, 0});
        }

    }

    /**
     * 改变RGB和亮度
     *
     * @param color
     */
    @Override
    public void changeRGB(int color) {
        isOpen = true;
        if (mode != 0xFF) {
            mode = -1;
        }
        // CCT_Y and CCT_W are zeroed, so this payload carries only the three scaled values.
        CCT_Y = 0;
        CCT_W = 0;
        // 拆分为四个字节,值为0-255
        final int tempRed = color >> 24 & 0xFF;
        final int tempGreen = color >> 16 & 0xFF;
        final int tempBlue = color >> 8 & 0xFF;
        final int tempWhite = color & 0xFF;
        LogUtils.e(tempRed + " " + tempGreen + " " + tempBlue + " " + tempWhite);
        final float tempFloat = tempRed / 255.0f;
        R = (int) (tempGreen * tempFloat);
        G = (int) (tempBlue * tempFloat);
        B = (int) (tempWhite * tempFloat);


        changeLightAttribute(new byte[]{
                (byte) (brightnessInt),
                (byte) (R),
                (byte) (G),
                (byte) (B),
                (byte) (CCT_Y), (byte) (CCT_W),
                isMusicMode ? (byte) 1 : (byte) 0,
                (byte) 0});

    }

    /**
     * 修改灯的属性
     *
     * @param sendData
     */
    @Override
    public void changeLightAttribute(byte[] sendData) {
        // Each of the brightness, temperature and RGB setters ends here, so any of them leaves
        // mode at 0xFF and the light marked on before observers are told.
        mode = 0xFF;
        isOpen = true;
        sendCmd((byte) 0xF1, meshAddress, sendData);
        notifyObservers(this, LIGHT_STATE_UPDATA);//灯属性变化时通知观察者
    }

    /**
     * 修改设备名
     *
     * @param newTextName
     */
    @Override
    public void renameDevice(String newTextName) {
        // The name is stored under light: plus the mesh address, the same key that deleteDevice
        // removes.
        ShareUtils.getInstance().setValue("light:" + meshAddress, newTextName);//修改了设备名称
        this.name = newTextName;
        notifyObservers(this, LIGHT_STATE_UPDATA);
        // Renaming the caller entry only logs its result; a failure there does not undo the stored
        // name.
        if (CallerUtils.changeCallerDeviceName(this)) {
            TelinkLog.e("同步修改来电名字成功");
        } else {
            TelinkLog.e("同步修改来电名字失败");
        }
    }

    /**
     * 删除灯
     */
    @Override
    public void deleteDevice() {
        // The removal command goes out first. Then the local traces are removed: state flags,
        // stored name, group and scene membership, mesh address, device entry, caller entries, and
        // the saved mode and brightness keys.
        sendCmd((byte) 0xE3, meshAddress, new byte[]{1});
        DataCenter.getInstance().stateFlags.delete(meshAddress);
        ShareUtils.getInstance().removeData("light:" + meshAddress);

        // 删除灯组里面的灯和组
        for (int i = 0; i < DataCenter.getInstance().getGroups().size(); i++) {
            Groups groups = DataCenter.getInstance().getGroups().valueAt(i);
            if (groups.getmLight().contains(this)) {
                groups.getmLight().remove(this);
            }
            // Any group left empty is deleted, including one that was already empty without this
            // light. i-- repeats the current index after a deletion so the entry now at that index
            // is not skipped.
            if (groups.getmLight().size() == 0) {
                DataCenter.getInstance().getGroups().del(groups.getGroupId());
                i--;
            }
        }

        // 删除情景和里面的灯
        for (int i = 0; i < DataCenter.getInstance().getScenes().size(); i++) {
            SceneInfo sceneInfo = DataCenter.getInstance().getScenes().valueAt(i);
            if (sceneInfo.getSceneLightList().contains(this)) {
                sceneInfo.getSceneLightList().remove(this);
            }
            // Scenes follow the same rule as groups: empty ones are deleted and the index is
            // visited again.
            if (sceneInfo.getSceneLightList().size() == 0) {
                DataCenter.getInstance().getScenes().del(sceneInfo.getSceneId());
                i--;
            }
        }

        MeshAddressManager.getInstance().removeMeshAddress(meshAddress);//删除灯之后,将分配的mesh地址释放掉
        DataCenter.getInstance().getDevices().del(meshAddress);
        //删除灯所对应的来电
        CallerUtils.deleteCallerByDevice(this);

        ShareUtils.getInstance().removeData("mode_temp" + meshAddress);
        ShareUtils.getInstance().removeData("bright_temp" + meshAddress);
    }

    /**
     * 添加灯到某个组/(也可以添加组到组内)
     *
     * @param groupId
     */
    @Override
    public void addGroup(int groupId) {
        //修改灯的分组灯
        sendCmd((byte) 0xD7, meshAddress, new byte[]{1, (byte) groupId, (byte) 0xff - 127});
    }

    /**
     * 查询分组
     */
    @Override
    public void queryGroup() {
        sendCmd((byte) 0xDD, meshAddress, new byte[]{});
    }


    /**
     * 删除灯的某个组
     */
    @Override
    public void deleteGroup(int groupId) {
        // Uses opcode 0xD7 with 0 in the first byte and the group id in the second. The third
        // byte, (byte) 0xff - 127, is -1 - 127 = -128, which is sent as 0x80.
        sendCmd((byte) 0xD7, meshAddress, new byte[]{0, (byte) groupId, (byte) 0xff - 127});
    }

    /**
     * 获取一个可以调用的模式ID
     *
     * @return
     */
    @Override
    public int getAvailableModeId() {
        // Mode slots 0 to 3 are probed in order; the first id with no matching LightMode is
        // returned, or -1 when all four exist.
        LightMode compare;
        for (int i = 0; i < 4; i++) {
            compare = new LightMode();
            compare.setModeId((byte) i);
            if (!getModeList().contains(compare)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 加载模式
     *
     * @param modeId     模式ID
     * @param speedIndex 速度
     * @param b          亮度
     */
    @Override
    public void loadMode(int modeId, int speedIndex, int b) {
        isOpen = true;
        // mode and speedIndex keep the unsigned 0 to 255 value, while the payload sends the raw
        // low bytes of modeId, speedIndex and the brightness b.
        mode = modeId & 0xff;
        this.speedIndex = speedIndex & 0xff;
        sendCmd((byte) 0xF2, meshAddress, new byte[]{(byte) modeId, (byte) speedIndex, (byte) b});
    }

    /**
     * 添加我的模式到某个列表上
     *
     * @param lightMode
     */
    @Override
    public void addLightModeToList(LightMode lightMode) {
        int index = getModeList().indexOf(lightMode);
        if (index != -1) {
            setLightModeToList(index, lightMode);
        } else {
            modeList.add(lightMode);
            notifyObservers(this, LIGHT_MODE_UPDATA);
        }
    }

    /**
     * 设置我的模式到某个列表上,先通过下方的查询到的数据进行设置
     *
     * @param index
     * @param lightMode
     */
    @Override
    public void setLightModeToList(int index, LightMode lightMode) {
        // Unlike setAlarmToList, a replacement here sends no observer notification; indexes at or
        // past the end are ignored.
        if (index < modeList.size()) {
            modeList.set(index, lightMode);
        }
    }

    /**
     * 保存或者编辑模式
     *
     * @param mColors
     */
    @Override
    public void saveOrEditMode(final HashMap<Integer, MycolorBean> mColors) {
        // Runs on a new thread because of the sleeps. Keys are walked from 0 to size - 1, so with
        // keys 0 and 2 only key 0 is sent. After each index, present or not, a 0xC0 packet
        // carrying the first byte of key 0's params goes out, so key 0 must be present.
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int index = 0; index < mColors.size(); index++) {
                        if (mColors.containsKey(index)) {
                            MycolorBean bean = mColors.get(index);
                            TelinkLog.e("" + (index) + ": " + Arrays.bytesToHexString(bean.params, ","));
                            TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xF3, meshAddress, bean.params);
                            // A 100 ms gap follows each 0xF3 packet and an 80 ms gap follows each
                            // 0xC0 packet; an interrupt stops the remaining sends.
                            sleep(100);
                        }
                        sendCmd((byte) 0xC0, meshAddress, new byte[]{
                                (byte) 8, 0,
                                mColors.get(0).params[0],
                                1});
                        sleep(80);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * 查询模式
     *
     * @param control_mode 模式id
     * @param i
     * @param j
     */
    @Override
    public void queryMode(int control_mode, int i, int j) {
        // The payload is the control code, a zero, then i and j; querAllMode calls this with 0x0A
        // for slots 0 to 3.
        sendCmd((byte) 0xC0, meshAddress, new byte[]{(byte) control_mode, 0, (byte) i, (byte) j});
    }


    /**
     * 删除指定id的灯光模式
     *
     * @param mId
     */
    @Override
    public void deleteMode(int mId) {
        byte[] data = new byte[]{(byte) mId, (byte) 0xFF};
        // The removal command is the id followed by 0xFF. The local entry is removed without
        // waiting for a reply, and observers are notified only when that removal succeeds.
        sendCmd((byte) 0xF3, meshAddress, data);
        LightMode base = new LightMode();
        base.setModeId((byte) mId);
        if (getModeList().contains(base)) {
            boolean isRight = getModeList().remove(base);
            if (isRight) {
                TelinkLog.e("模式：删除成功");
                notifyObservers(this, LIGHT_MODE_UPDATA);
            } else {
                TelinkLog.e("");
            }
        }

    }

    /**
     * 查询我的模式
     */
    @Override
    public void querAllMode() {
        if (TelinkLightService.getInstance() != null) {
            new Thread() {
                @Override
                public void run() {
                    // The four queries go out 140 ms apart on a background thread; an interrupt
                    // stops the rest.
                    for (int i = 0; i < 4; i++) {
                        try {
                            queryMode(0x0A, i, 0);
                            sleep(140);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    public void loadSceneById(int id) {
        sendCmd((byte) 0xEF, meshAddress, new byte[]{(byte) id});
    }


    /**
     * 添加或者编辑情景
     *
     * @param sceneId
     * @param text
     */
    @Override
    public void addOrEditScene(int sceneId, String text) {
        // Sub-operation 1 is sent here, and deleteScene sends 0 with the same 0xEE opcode and
        // scene id layout.
        sendCmd((byte) 0xEE, meshAddress, new byte[]{1, (byte) sceneId});
    }

    /**
     * 查询情景
     */
    @Override
    public void queryScene() {
        TelinkLog.e("开始查询情景");
        // Unlike sendCmd, this calls the service directly and sends opcode 0xC0 with an empty
        // payload.
        TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xC0, meshAddress, new byte[]{});
    }


    /**
     * 删除指定id的情景
     *
     * @param sceneId
     */
    @Override
    public void deleteScene(int sceneId) {
        sendCmd((byte) 0xEE, meshAddress, new byte[]{0, (byte) sceneId});
    }

    /**
     * 命令发送
     *
     * @param cmd
     * @param des
     * @param data
     */
    final void sendCmd(byte cmd, int des, byte[] data) {
        // Sends are dropped when no service instance exists, so callers get neither an error nor a
        // retry.
        if (TelinkLightService.getInstance() != null) {
            TelinkLightService.getInstance().sendCommandNoResponse(cmd, des, data);
        }
    }

    /**
     * 发送模式数据并更新当前模式
     *
     * @param mColors 灯的模式集合
     */
    @Override
    public void addMode(HashMap<Integer, MycolorBean> mColors) {
        new Thread() {
            @Override
            public void run() {
                // firstMode is taken from params[0] of the lowest key present in the range 0 to
                // size - 1.
                int firstMode = 0;
                boolean isFirstMode = true;
                try {
                    for (int index = 0; index < mColors.size(); index++) {
                        if (mColors.containsKey(index)) {
                            MycolorBean bean = mColors.get(index);
                            TelinkLog.e("" + (index) + ": " + Arrays.bytesToHexString(bean.params, ","));
                            if (isFirstMode) {
                                firstMode = (bean.params[0] & 0xff);
                                isFirstMode = false;
                            }
                            TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xF3, meshAddress, bean.params);
                            sleep(120);
                        }
                    }


                    // This mirrors the packet in saveOrEditMode but ends in 0 and is sent only
                    // once, after all mode packets. It also reads key 0, which must be present.
                    TelinkLightService.getInstance().sendCommandNoResponse(
                            (byte) 0xC0,
                            meshAddress,
                            new byte[]{(byte) 8, 0, mColors.get(0).params[0], 0});
                    TelinkLog.e("");
                    sleep(500);
                    // In package names containing publicble, a light already running firstMode is
                    // switched to 0xFF and back, 80 ms apart, so that mode is loaded again;
                    // loadMode also stores mode. Otherwise, and in other packages, only the local
                    // mode is set.
                    if (MyApplication.getInstance().getPackageName().contains("publicble")) {//公版
                        if (mode == firstMode) {
                            loadMode(0xFF, 7, brightnessInt);
                            sleep(80);
                            loadMode(firstMode, 7, brightnessInt);
                        } else {
                            mode = firstMode;
                        }
                    } else {

                        mode = firstMode;
                    }
                    // Listeners for DEVICE_MODE_UPDATE on DataType.DEVICES receive this light's
                    // mesh address only after mode has been updated.
                    EventNotifier.getInstance().publish(
                            new DataRefreshMessage(
                                    "DEVICE_MODE_UPDATE",
                                    DataType.DEVICES,
                                    meshAddress
                            ));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    @Override
    public BaseDialog showControlDialog(Context context, boolean isGroup) {
        // No dialog is built for this device type; both overloads return null.
        return null;
    }

    @Override
    public BaseDialog showControlDialog(Context context, boolean bleonly, boolean isgroup) {
        return null;
    }

    @Override
    public void parseTypeAndState(byte b) {
        // A low nibble of zero means on, and the high nibble becomes lightType: 0x20 gives on with
        // type 2, and 0x21 gives off with type 2. setOpen also notifies observers.
        int isOpenMask = 0x0F;
        setOpen((b & isOpenMask) == 0);
        isOpenMask = 0xF0;
        this.lightType = (b & isOpenMask) >> 4;
    }

    @Override
    public void addScene(int sceneId, String text) {


    }

    @Override
    public void getLigthTime(int op) {

    }


    @Override
    public DialogControlAdapter getDialogControlAdapter() {
        // A new controller wrapping this light is created on each call.
        return new LightGroupController(this);
    }

    @Override
    public void setOpen(boolean isOpen) {
        super.setOpen(isOpen);
        notifyObservers(this, LIGHT_STATE_UPDATA);//开关状态变化时通知更新
    }

    @Override
    public void parse(byte[] data) {
        // Payloads of eight bytes or fewer are ignored; nine or more bytes fill the state from
        // indexes 0 to 8.
        if (data.length > 8) {
            parseTypeAndState(data[0]);
            int brightness = data[1] & 0xff;
            // In the public version, a brightness of 4 or less keeps the previous value.
            if (MyApplication.getInstance().isPublicVersion()) {//公版
                if (brightness > 4)
                    brightnessInt = brightness;
            } else {
                brightnessInt = brightness;
            }
            R = data[2] & 0xff;
            G = data[3] & 0xff;
            B = data[4] & 0xff;
            CCT_Y = (data[5] & 0xFF);
            CCT_W = (data[6] & 0xff);
            mode = (data[7] & 0xff);
            // speedIndex takes data[8] without masking, so a byte of 0xF0 arrives as -16.
            speedIndex = (data[8]);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "";
    }


}
