/*
 * Decodes binary reports from Wi-Fi lights into app state. Each packet starts with a 12-byte
 * header. Bytes 0–7 carry the protocol, vendor, product and reserved fields, byte 8 must be 0x01
 * for a reply to be applied, byte 9 is the command, and bytes 10–11 give a little-endian payload
 * length, with the payload following. parseLight builds a new WifiLight from a 32-byte status
 * report and links it to the SDK device with the same MAC. parseWifiData applies mode, alarm,
 * scene, group and time replies to a light held in DataCenter, creating or updating scenes and
 * groups there and publishing refresh events. bytesToShort and extractPayload handle the
 * little-endian lengths both methods rely on.
 */
package cn.calvito.wifimodule.protocol;

import android.support.annotation.Nullable;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.AlarmBean;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.ColorBean;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.data.DataType;
import cn.calvito.base.event.CodeMessage;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.utils.Arrays;
import cn.calvito.base.utils.HexStrUtils;
import cn.calvito.base.utils.LightModeUtils;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.NameUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.bean.WifiGroups;
import cn.calvito.wifimodule.bean.WifiLight;
import cn.calvito.wifimodule.bean.WifiScene;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import java.util.List;
import java.util.TimeZone;

public class WifiDataParser {

    /**
     * 解析返回状态的数据
     *
     * @param valueData 返回的数据包
     * @return light
     */
    @Nullable
    public static WifiLight parseLight(byte[] valueData) {
        // A status report needs at least 32 bytes because fields are read up to index 31.
        if (valueData == null || valueData.length < 32) {
            return null;
        }
        // 数据长度为0
        if (valueData[10] == 0x00 && valueData[11] == 0x00) {
            return null;
        }
        WifiLight light;
        // Byte 5, the low byte of the product id, is zero-based; adding 1 gives the LightFactory
        // type, so 0x02 becomes 3 (RGBWifi).
        int lightType = (valueData[5] & 0xff) + 1;
        light = LightFactory.createLight(lightType);
        byte[] protocolValue = {valueData[0], valueData[1]};
        light.setProtocolVersion(HexStrUtils.bytesToHexString(protocolValue));
        byte[] vendorvivallue = {valueData[2], valueData[3]};
        light.setVendorVID(HexStrUtils.bytesToHexString(vendorvivallue));
        byte[] productpidvallue = {valueData[4], valueData[5]};
        light.setProductPID(HexStrUtils.bytesToHexString(productpidvallue));
        byte[] reservevallue = {valueData[6], valueData[7]};
        light.setReserve(HexStrUtils.bytesToHexString(reservevallue));
        // Bytes 15–20 hold the MAC, rendered as hex so it can be compared with each SDK device's
        // MAC string.
        byte[] macbyte = new byte[6];
        System.arraycopy(valueData, 15, macbyte, 0, 6);
        String macAddress = HexStrUtils.bytesToHexString(macbyte);
        LogUtils.e("Mac:" + macAddress);
        List<GizWifiDevice> devices = GizWifiSDK.sharedInstance().getDeviceList();
        for (GizWifiDevice d : devices) {
            if (d.getMacAddress().equals(macAddress)) {
                // The mesh address is the low 15 bits of the MAC's last four bytes. For
                // "001112345678" the last eight hex digits give 0x12345678, which is masked to
                // 0x5678 = 22136.
                long lightId = Long.parseLong(macAddress.substring(macAddress.length() - 8,
                        macAddress.length()), 16);
                lightId = lightId & 0x7FFF;
                light.setMeshAddress((int) lightId);
                LogUtils.e("设置了IP:Address:" + light.meshAddress);
                light.setmDevice(d);
                // Types 3 and up take isMusic from whether the matched SDK device is on the local
                // network.
                if (lightType >= 3) {
                    //音乐灯
                    light.isMusic = d.isLAN();
                }
                light.setGizListener();
            }
        }
        // If the address is still -1 after the device loop, the report is dropped and null is
        // returned.
        if (light.meshAddress == -1) {
            return null;
        }
        // A name saved under "light:<address>" is used when present. When it is absent or
        // "unKown", a type-based default name is set and the type is saved under
        // "lightType:<address>".
        String name = (String) ShareUtils.getInstance().getValue("light:" + light.meshAddress, "String");
        if (name == null || name.equals("unKown")) {
            light.setName(NameUtils.getNumeByType(MyApplication.getInstance(), light.getLightType()));
            ShareUtils.getInstance().setValue("lightType:" + light.meshAddress, light.getLightType());
        } else {
            light.setName(name);
        }
        light.setOnline(true);
        // Byte 21 equal to 0x02 means on; any other value means off.
        light.setOpen((valueData[21] & 0xff) == 0x02 ? true : false);
        //范围：0--1000,转成0--100
        byte[] brightAry = {valueData[22], valueData[23]};
        // Bytes 22–23 are a little-endian brightness from 0 to 1000, scaled to 0–100 with
        // truncation: 0x2C, 0x01 is 300, which becomes 30. With the minimum-brightness limit on,
        // values 0–4 are raised to 1.
        int bright = (int) (bytesToShort(brightAry) * 100f / 1000);
        if (MyApplication.getInstance().isLimitMinBrightness()) {
            if (bright > 4) {
                light.setBrightnessInt(bright);
            } else {
                light.setBrightnessInt(1);
            }
        } else {
            light.setBrightnessInt(bright);
        }
        // Bytes 24–31 hold, in order, the mode kind, CCT_Y, CCT_W, R, G, B, the mode number and
        // the speed.
        int modeIndex = (valueData[24] & 0xff);
        light.setCCT_Y((valueData[25]) & 0xff);
        light.setCCT_W((valueData[26]) & 0xff);
        light.setR((valueData[27]) & 0xff);
        light.setG((valueData[28]) & 0xff);
        light.setB((valueData[29]) & 0xff);
        // Kind 2 keeps the mode number as it is and kind 3 adds 10, so 4 becomes 14; any other
        // kind records 255.
        if (modeIndex == 2 || modeIndex == 3) {
            int mode = (valueData[30] & 0xff);
            if (modeIndex == 3) {
                mode += 10;
            }
            light.setMode(mode);
        } else {
            light.setMode(255);
        }
        light.setSpeedIndex((valueData[31]) & 0xff);
        return light;
    }


    /**
     * The default zone's whole hours from GMT, as "GMT+8" or "GMT-5" (its short display name can be
     * an abbreviation such as "CST").
     */
    public static String gmtHoursName() {
        // The raw offset ignores daylight saving, and integer division truncates toward zero. So
        // +5:30 gives "GMT+5" and −3:30 gives "GMT-3".
        int zoneHours = TimeZone.getDefault().getRawOffset() / 3600000;
        return (zoneHours < 0 ? "GMT-" : "GMT+") + Math.abs(zoneHours);
    }

    public static String shortToHexString(short a) {
        // The low byte comes first: 0x1234 becomes bytes 0x34, 0x12, then their hex.
        byte[] s = new byte[]{(byte) (0x00ff & a), (byte) ((0xff00 & a) >> 8)};
        return HexStrUtils.bytesToHexString(s);
    }

    public static short bytesToShort(byte[] bytes) {
        // Little-endian, with bytes[1] as the high byte. The += casts back to short, so values
        // from 0x8000 up come out negative, which is why callers mask with 0xffff: {0xFF, 0xFF}
        // gives -1, then 65535.
        short addr = 0;
        addr += (((bytes[1] & 0xff) << 8));
        addr += (bytes[0] & 0xff);
        return addr;
    }

    /**
     * 解析设备返回的数据
     *
     * @param valueData
     */
    public static void parseWifiData(WifiLight recLight, byte[] valueData) {
        if (recLight == null) {
            return;
        }
        if (valueData == null || valueData.length < 12) {
            return;
        }
        // 数据长度为0
        if (valueData[10] == 0x00 && valueData[11] == 0x00) {
            return;
        }
        // The packet must hold the 12-byte header plus the declared length. This means
        // extractPayload returns the full payload, and because that length is non-zero, payload[0]
        // always exists below.
        int declaredLen = bytesToShort(new byte[]{valueData[10], valueData[11]}) & 0xffff;
        if (valueData.length < 12 + declaredLen) {
            return;
        }
        // A reply is applied to DataCenter's copy of the light at its mesh address when one
        // exists, otherwise to the light passed in.
        BaseDevice baseDevice = DataCenter.getInstance().getDevices().get(recLight.meshAddress);
        if (baseDevice == null) {
            baseDevice = recLight;
        }
        byte cmd = valueData[9];//cmd
        // Byte 9 selects the command: 0x12 modes, 0x11 alarms, 0x13 scenes, 0x14 groups, 0x15
        // time.
        if ((valueData[8] == 0x01)) {
            int dataLen = 0;
            if (cmd == 0x12) {
                LogUtils.e("WifiParaseUtils收到模式数据:");
                byte[] payload = extractPayload(valueData);
                dataLen = payload.length;
                // A zero first byte means no DIY modes. Every mode with id 10 or more is removed,
                // and i steps back after each removal so the entry that shifts into that index is
                // still checked.
                if (payload[0] == 0) {
                    for (int i = 0; i < baseDevice.getModeList().size(); i++) {
                        if (baseDevice.getModeList().get(i).getModeId() >= 10) {
                            baseDevice.getModeList().remove(i);
                            i--;
                        }
                    }
                } else {
                    // 54-byte records follow the first byte. A 109-byte payload holds (109 − 1) /
                    // 54 = 2 records, and a partial trailing record is ignored.
                    int locationLength = (dataLen - 1) / 54;
                    for (int i = 0; i < locationLength; i++) {
                        LightMode mode = new LightMode();
                        // Offset 38 of a record is the one-based DIY index. A stored 3 gives
                        // indexDiy 2, mode id 12 and the name suffix 3.
                        int indexDiy = payload[1 + i * 54 + 38] - 1;
                        mode.setModeId((byte) (indexDiy + 10));
                        mode.setName(MyApplication.getInstance().getResources().getString(StringIds.diy_mode) + " " + (indexDiy + 1));
                        mode.setIconResId(LightModeUtils.getDiyModeIconResId(indexDiy));
                        // The record's first byte is the color mode code: 0x02 maps to 3, 0 maps
                        // to 2, and other codes pass through unchanged.
                        int type = payload[1 + i * 54] & 0xff;
                        if (type == 0x02) {
                            type = 3;
                        } else if (type == 0) {
                            type = 2;
                        }
                        mode.setColorMode(type);
                        mode.setModeSpeed(payload[1 + i * 54 + 1]);
                        // Offset 2 holds the color count minus one.
                        mode.setColorSum(1 + (payload[1 + i * 54 + 2] & 0xff));
                        byte[] colorInfo = new byte[35];
                        // Color data starts at record offset 3, which is payload index 4 + 54i.
                        // Six colors of five bytes each, in W, Y, R, G, B order, are read into the
                        // mode's first six ColorBean entries.
                        System.arraycopy(payload, 4 + 54 * i, colorInfo, 0, 35);
                        for (int ii = 0; ii < 6; ii++) {
                            ColorBean colorBean = mode.ColorBeanList.get(ii);
                            colorBean.cct_W = colorInfo[ii * 5];
                            colorBean.cct_Y = colorInfo[ii * 5 + 1];
                            colorBean.color_R = colorInfo[ii * 5 + 2];
                            colorBean.color_G = colorInfo[ii * 5 + 3];
                            colorBean.color_B = colorInfo[ii * 5 + 4];
                        }
                        baseDevice.addLightModeToList(mode);
                    }
                    DataCenter.getInstance().getDevices().put(baseDevice.meshAddress, baseDevice);
                }
            } else if (cmd == 0x11) {
                LogUtils.e("WifiParaseUtils收到闹钟数据:");
                byte[] payload = extractPayload(valueData);
                dataLen = payload.length;
                // Zero alarms: the list is cleared and a DEVICE_ALARM_UPDATE refresh is published.
                if (payload[0] == 0) {
                    baseDevice.getAlarmBeanList().clear();
                    EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_ALARM_UPDATE", DataType.DEVICES, baseDevice.meshAddress.intValue()));
                } else {
                    baseDevice.setAlarmSum(payload[0] & 0xff);
                    // Alarms are 9-byte records after the count byte; record i starts at 1 + 9i.
                    // Its fields are read from offsets 1 to 8, and the last byte is shifted right
                    // four bits and masked to give the linked mode id.
                    int locationLengh = (dataLen - 1) / 9;
                    List<AlarmBean> list = baseDevice.getAlarmBeanList();
                    for (int i = 0; i < locationLengh; i++) {
                        AlarmBean newAlarmBean = new AlarmBean(payload[1 + i * 9 + 1] & 0xff);
                        newAlarmBean.setAlarm_ev_t(payload[1 + i * 9 + 1 + 1]);
                        newAlarmBean.setAlarm_month(payload[1 + i * 9 + 1 + 1 + 1]);
                        newAlarmBean.setAlarm_week(payload[1 + i * 9 + 1 + 1 + 1 + 1]);
                        newAlarmBean.setTime_hour(payload[1 + i * 9 + 1 + 1 + 1 + 1 + 1]);
                        newAlarmBean.setTime_min(payload[1 + i * 9 + 1 + 1 + 1 + 1 + 1 + 1]);
                        newAlarmBean.setTime_sce(payload[1 + i * 9 + 1 + 1 + 1 + 1 + 1 + 1 + 1]);
                        newAlarmBean.setLink_mode_id((payload[1 + i * 9 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1] >> 4) & 0xff);
                        // An entry equal to the new bean by AlarmBean's equals is replaced in
                        // place; otherwise the bean is appended.
                        int index = list.indexOf(newAlarmBean);
                        if (index == -1) {
                            list.add(newAlarmBean);
                        } else {
                            //达到更新的目的
                            list.set(index, newAlarmBean);
                        }
                    }
                    EventNotifier.getInstance().publish(new DataRefreshMessage("TIME_CHANGE", DataType.DEVICES, baseDevice.meshAddress.intValue()));
                }
            } else if (cmd == 0x13) {
                LogUtils.e("WifiParaseUtils收到情景数据:");
                byte[] payload = extractPayload(valueData);
                dataLen = payload.length;
                // Zero scenes: the light is removed from every Wi-Fi scene that contains it. A
                // scene left with no lights is deleted from DataCenter, and i steps back so the
                // loop revisits that index.
                if (payload[0] == 0) {
                    for (int i = 0; i < DataCenter.getInstance().getScenes().size(); i++) {
                        SceneInfo sceneInfo = DataCenter.getInstance().getScenes().valueAt(i);
                        if (sceneInfo.isWifi()) {
                            if (sceneInfo.getSceneLightList().contains(baseDevice)) {
                                sceneInfo.getSceneLightList().remove(baseDevice);
                                if (sceneInfo.getSceneLightList().size() == 0) {
                                    DataCenter.getInstance().getScenes().del(sceneInfo.getSaveId());
                                    i--;
                                }
                            }
                        }
                    }
                } else {
                    // Scene records are 27 bytes each after the count byte, and the scene id is
                    // stored one-based at offset 11 of each record (payload index 1 + i * 27 + 11).
                    int pageLen = (dataLen - 1) / 27;
                    for (int i = 0; i < pageLen; i++) {
                        WifiScene scene = new WifiScene();
                        // A stored id of 0 would give −1, so it is raised to 0. A stored 3 gives
                        // scene 2, with save key 66.
                        int sceneId = (payload[i * 27 + 12] & 0xff) - 1;
                        if (sceneId < 0) {
                            sceneId = 0;
                        }
                        scene.setSceneId(sceneId);
                        //判断情景是否在数组中
                        SceneInfo info = DataCenter.getInstance().getScenes().get(scene.getSaveId());
                        // An existing scene gets its name refreshed from "scene:<key>" and the
                        // light added. Otherwise a new scene is named the same way and stored
                        // under its save key. A saved name of "unKown" yields the default scene
                        // label followed by the one-based id.
                        if (info != null) {
                            String sceneName = ShareUtils.getInstance().getString("scene:" + scene.getSaveId());
                            if ("unKown".equals(sceneName)) {
                                info.setName(MyApplication.getInstance().getString(StringIds.scene) + " " + (scene.getSceneId() + 1));
                            } else {
                                info.setName(sceneName);
                            }
                            info.addLight(baseDevice);
                        } else {
                            String sceneName = ShareUtils.getInstance().getString("scene:" + scene.getSaveId());
                            if ("unKown".equals(sceneName)) {
                                scene.setName(MyApplication.getInstance().getString(StringIds.scene) + " " + (scene.getSceneId() + 1));
                            } else {
                                scene.setName(sceneName);
                            }
                            scene.addLight(baseDevice);
                            DataCenter.getInstance().getScenes().put(scene.getSaveId(), scene);
                        }
                    }
                    DataCenter.getInstance().getDevices().put(baseDevice.meshAddress, baseDevice);
                }
            } else if (cmd == 0x14) {
                byte[] payload = extractPayload(valueData);
                LogUtils.e("WifiParaseUtils收到分组数据:" + Arrays.bytesToHexString(payload,","));
                // Zero groups: the same cleanup as for scenes, applied to Wi-Fi groups.
                if (payload[0] == 0) {
                    for (int i = 0; i < DataCenter.getInstance().getGroups().size(); i++) {
                        Groups groups = DataCenter.getInstance().getGroups().valueAt(i);
                        if (groups.isWifi()) {
                            if (groups.getmLight().contains(baseDevice)) {
                                groups.getmLight().remove(baseDevice);
                                if (groups.getmLight().size() == 0) {
                                    DataCenter.getInstance().getGroups().del(groups.getSaveId());
                                    i--;
                                }
                            }
                        }
                    }
                } else {
                    dataLen = payload.length;
                    // payload[0] only separates empty from non-empty. Every later byte is one
                    // one-based group id, so payload {2, 1, 3} puts the light in groups 0 and 2,
                    // with save keys 256 and 258.
                    for (int i = 0; i < dataLen - 1; i++) {
                        WifiGroups groups = new WifiGroups();
                        groups.setGroupId(payload[i + 1] - 1);
                        //判断分组是否在数组中
                        Groups info = DataCenter.getInstance().getGroups().get(groups.getSaveId());
                        // An existing group is renamed from "group:<key>" and gets the light. An
                        // unknown key creates and stores a new WifiGroups, named with the default
                        // group label and one-based id when the saved name is "unKown".
                        if (info != null) {
                            String sceneName = ShareUtils.getInstance().getString("group:" + info.getSaveId());
                            if ("unKown".equals(sceneName)) {
                                info.setName(MyApplication.getInstance().getString(StringIds.group) + " " + (info.getGroupId() + 1));
                            } else {
                                info.setName(sceneName);
                            }
                            info.addDevice(baseDevice);
                        } else {
                            String groupName = ShareUtils.getInstance().getString("group:" + groups.getSaveId());
                            if ("unKown".equals(groupName)) {
                                groups.setName(MyApplication.getInstance().getString(StringIds.group) + " " + (groups.getGroupId() + 1));
                            } else {
                                groups.setName(groupName);
                            }
                            groups.addDevice(baseDevice);
                            DataCenter.getInstance().getGroups().put(groups.getSaveId(), groups);
                        }
                    }
                }
            } else if (cmd == 0x15) {
                LogUtils.e("WifiParaseUtils收到时间数据:");
                byte[] payload = extractPayload(valueData);
                LogUtils.e("业务数据：" + HexStrUtils.bytesToHexString(payload));
                if (payload.length < 8) {
                    return;
                }
                //时区相差小时
                String sTimeZone = gmtHoursName();
                if (sTimeZone.contains("GMT+")) {
                    sTimeZone = "0" + Integer.toHexString(Integer.parseInt(sTimeZone.replace("GMT+", "")));
                } else if (sTimeZone.contains("GMT-")) {
                    sTimeZone = "8" + Integer.toHexString(Integer.parseInt(sTimeZone.replace("GMT-", "")));
                }
                // payload[0] is the device's zone byte, padded to two lowercase hex digits so the
                // strings compare. A mismatch makes the light resend its time.
                String devTimeZone = Integer.toHexString(payload[0] & 0xff);
                if (devTimeZone.length() < 2) {
                    devTimeZone = "0" + devTimeZone;
                }
                LogUtils.e("时区：" + sTimeZone + "_" + devTimeZone);
                if (!devTimeZone.equals(sTimeZone)) {
                    LogUtils.e("时区不一致，重新设置");
                    recLight.setTime();
                }
                // Payload bytes 1–7 are forwarded unchanged in a CodeMessage for the light's
                // address.
                byte[] timeDay = new byte[7];
                System.arraycopy(payload, 1, timeDay, 0, 7);
                EventNotifier.getInstance().publish(new CodeMessage(recLight.meshAddress.intValue(), timeDay));
            }
        } else {
            LogUtils.e("操作失败:" + cmd);
        }
    }


    /**
     * 提取数据包中的真实数据内容
     *
     * @param data
     * @return
     */
    public static byte[] extractPayload(byte[] data) {
        // 从数据包中获取数据长度，2字节，低位在前
        // 数据包的第10，11两个字节，为数据长度。它表示后面的数据句长度
        // 即从第12个字节开始，和后面的数据一起组成一包完整数据
        int dataLen = bytesToShort(new byte[]{data[10], data[11]}) & 0xffff;
        // data must hold at least 12 bytes. The declared length is clamped to the bytes after the
        // header so the copy stays in bounds: a declared 10 in a 20-byte packet yields 8 bytes.
        if (dataLen > data.length - 12) {
            dataLen = Math.max(0, data.length - 12);
        }
        byte[] payload = new byte[dataLen];
        System.arraycopy(data, 12, payload, 0, payload.length);
        return payload;
    }

}
