/*
 * Decodes status packets from a light into the in-memory model. Mode packets update or add a
 * LightMode on the given BaseDevice, and alarm packets do the same for an AlarmBean. Scene
 * bitmasks attach the device to SceneInfo entries in DataCenter's shared scene map. Each parser
 * changes the passed device or the shared map in place.
 */
package cn.calvito.blemodeule.utils;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.AlarmBean;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.ColorBean;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.LightModeUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.StringRes2;
import cn.calvito.blemodeule.bean.BleScene;

import com.telink.bluetooth.TelinkLog;

import java.util.List;

public class DeviceDataParser {

    public static BaseDevice applyModeData(byte[] data, BaseDevice baseDevice) {
        TelinkLog.e("模式:有该设备 模式个数：" + baseDevice.getModeList().size());
        List<LightMode> lightModeList = baseDevice.getModeList();
        // A probe mode is built from data[0], with the default name and icon. indexOf uses
        // LightMode equality to find a stored mode through this probe. When no stored mode
        // matches, the same probe becomes the new mode.
        LightMode lightModeTemp = new LightMode();
        lightModeTemp.setModeId(data[0]);
        lightModeTemp.setName(MyApplication.getInstance().getResources().getString(StringRes2.modeName) + " " + (((int) lightModeTemp.getModeId() & 0xFF) + 1));
        lightModeTemp.setIconResId(LightModeUtils.getDiyModeIconResId(lightModeTemp.getModeId()));
        int lightModeIndex = lightModeList.indexOf(lightModeTemp);
        if (lightModeIndex != -1) {
            TelinkLog.e("模式:存在");
            lightModeTemp = lightModeList.get(lightModeIndex);

            TelinkLog.e("模式:存在 " + lightModeTemp.getModeId() + "-----" + lightModeTemp.getModeId() + "--pos--" + lightModeIndex);
            // 更新灯颜色周期模式
            lightModeTemp.setColorMode(data[1] >> 4);
            // 更新灯颜色周期速度
            lightModeTemp.setModeSpeed(data[1] & 0x0F);
            // 更新颜色组id和颜色数量
            int colorGroupId = data[2] >> 4 & 0x0F;
            // The high nibble of data[1] is the color mode and its low nibble the speed. The high
            // nibble of data[2] is the color index and its low nibble the color count, so 0x23
            // means index 2 of 3 colors.
            int colorSum = data[2] & 0x0F;
            lightModeTemp.setColorSum(colorSum);

            if (colorSum < lightModeTemp.getColorSum() && colorSum < lightModeTemp.ColorBeanList.size()) {
                lightModeTemp.ColorBeanList = lightModeTemp.ColorBeanList.subList(0, colorSum);
            }
            // 更新灯颜色数据
            if (colorGroupId < 7 && colorGroupId < colorSum) {
                // A color is written only when its index is below 7 and below the color count. The
                // whole packet goes to ColorBean.parse, and the mode is then stored back at the
                // same list position.
                ColorBean lightModeColorBean = lightModeTemp.ColorBeanList.get(colorGroupId);
                lightModeColorBean.parse(data);
                TelinkLog.e("模式设置了" + (data[2] >> 4) + "颜色数据");
                TelinkLog.e("模式颜色数据:" + lightModeColorBean.toString());
                baseDevice.setLightModeToList(lightModeIndex, lightModeTemp);
            }
        } else {
            // Mode ids above 3, read unsigned, are logged as bad data and dropped, so only ids 0–3
            // can create a new mode.
            if (((int) lightModeTemp.getModeId() & 0xFF) > 3) {
                TelinkLog.e("模式：错误数据");
            } else {
                TelinkLog.e("模式:不存在");
                // A new mode is added only if its default color list has an entry at the packet's
                // color index. Otherwise the packet is ignored.
                if (lightModeTemp.ColorBeanList != null && lightModeTemp.ColorBeanList.size() > (data[2] >> 4 & 0xFF)) {
                    // 更新灯颜色周期模式
                    lightModeTemp.setColorMode(data[1] >> 4);
                    // 更新灯颜色周期速度
                    lightModeTemp.setModeSpeed(data[1] & 0x0F);

                    ColorBean lightModeColorBean = lightModeTemp.ColorBeanList.get(data[2] >> 4);
                    lightModeColorBean.parse(data);
                    TelinkLog.e("模式设置了" + (data[2] >> 4) + "颜色数据");
                    TelinkLog.e("模式颜色数据:" + lightModeColorBean.toString());

                    // 更新颜色组id和颜色数量
                    int colorGroupId = data[2] >> 4 & 0x0F;
                    int colorSum = data[2] & 0x0F;
                    lightModeTemp.setColorSum(colorSum);

                    // 更新灯颜色数据
                    if (colorGroupId < 7 && colorGroupId < colorSum) {
                        lightModeTemp.ColorBeanList.set(data[2] >> 4, lightModeColorBean);
                    }
                    baseDevice.addLightModeToList(lightModeTemp);
                }
            }
        }
        return baseDevice;
    }

    /**
     * Returns true when an existing alarm was updated and false when a new one was appended.
     */
    public static boolean parseAlarm(byte[] data, BaseDevice baseDevice) {
        // The alarm id is the unsigned data[1]. The lookup relies on AlarmBean equality to match a
        // stored alarm.
        AlarmBean aAlarmBean = new AlarmBean(data[1] & 0xFF);
        //在闹钟中找是否存在
        int index = baseDevice.getAlarmBeanList().indexOf(aAlarmBean);
        if (index != -1) {
            // 找到了
            aAlarmBean = baseDevice.getAlarmBeanList().get(index);
            aAlarmBean.parse(data);
            baseDevice.setAlarmToList(index, aAlarmBean);
            TelinkLog.e("定时:有该定时" + aAlarmBean.toString());
            return true;
        } else {
            aAlarmBean.parse(data);
            baseDevice.addAlarmToList(aAlarmBean);
            TelinkLog.e("定时:无该定时" + aAlarmBean.toString());
            return false;
        }
    }

    public static void parseScenes(byte[] data, BaseDevice baseDevice) {
        //data[1] 1~8 场景查询结果
        //data[2] 9-16 场景查询结果
        byte searchScene1_8 = data[1];
        byte searchScene9_16 = data[2];

        // Bit n of data[1] marks scene n+1 and bit n of data[2] marks scene n+9. For example,
        // data[1] = 0x05 sets bits 0 and 2 and adds scenes 1 and 3. Sign extension of the byte
        // does not disturb the single-bit mask, so bit 7 is read correctly.
        for (int bit = 0; bit < 8; bit++) {
            int flag = (int) Math.pow(2, bit);
            int result = flag & searchScene1_8;
            if (result == Math.pow(2, bit)) {
                addSceneToDevice(baseDevice, bit + 1);
            }
        }

        for (int bit = 0; bit < 8; bit++) {
            int flag = (int) Math.pow(2, bit);
            int result = flag & searchScene9_16;
            if (result == Math.pow(2, bit)) {
                addSceneToDevice(baseDevice, bit + 1 + 8);
            }
        }
    }

    //新建情景时返回true，否则返回false
    private static boolean addSceneToDevice(BaseDevice baseDevice, int sceneId) {
        // Only ids 1–16 pass. The method returns true only when a new scene was created.
        if (sceneId == 0 || sceneId >= 17 || sceneId < 1)
            return false;

        SceneInfo findScene = DataCenter.getInstance().getScenes().get(sceneId);
        if (findScene == null) {
            TelinkLog.e("不包含该情景:" + sceneId);
            BleScene scene = new BleScene();
            scene.setSceneId(sceneId);

            // Uses the name saved under "scene:<id>" unless the stored value is the "unKown"
            // marker; in that case a default name plus the id is used.
            Object storedName = ShareUtils.getInstance().getValue("scene:" + sceneId, "String");
            if ("unKown".equals(storedName)) {
                scene.setName(MyApplication.getInstance().getString(StringRes2.sceneName) + " " + (scene.getSceneId() - 1 + 1));
            } else {
                scene.setName((String) storedName);
            }
            scene.addLight(baseDevice);

            DataCenter.getInstance().getScenes().put(sceneId, scene);
            return true;
        } else {
            // Prevents the same device from being added twice to an existing scene.
            if (!findScene.getSceneLightList().contains(baseDevice)) {
                findScene.addLight(baseDevice);
                DataCenter.getInstance().getScenes().put(sceneId, findScene);
            }
        }
        return false;
    }

}
