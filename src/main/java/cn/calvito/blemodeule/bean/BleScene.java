/*
 * Bluetooth mesh scene. Loading marks it open and sends the scene id as one byte to address 65535.
 * Deleting sends a removal command, then drops the scene from DataCenter under the same id that
 * getSaveId returns.
 */
package cn.calvito.blemodeule.bean;

import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.TelinkLightService;

public class BleScene extends SceneInfo {
    public BleScene() {
        isWifi = false;
    }

    @Override
    public void loadScene() {
        isOpen = true;
        TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xef, 65535, new byte[]{sceneId.byteValue()});
    }

    @Override
    public void deleteScene() {
        TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xEE, 65535, new byte[]{0, getSceneId().byteValue()});
        DataCenter.getInstance().getScenes().del(getSceneId());
    }

    @Override
    public int getSaveId() {
        return getSceneId();
    }
}
