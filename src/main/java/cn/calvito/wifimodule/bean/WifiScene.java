/*
 * Scene record for Wi-Fi lights, stored in DataCenter's scene map under key 64 plus the scene id,
 * so scene 2 is stored under 66. Loading asks each member light to load the scene by its id.
 * Deleting copies the member list, removes the record, then tells each copied light to delete the
 * scene.
 */
package cn.calvito.wifimodule.bean;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.data.DataCenter;

import java.util.ArrayList;
import java.util.List;

public class WifiScene extends SceneInfo {
    public WifiScene() {
        isWifi = true;
    }
    @Override
    public void loadScene() {
        isOpen = true;
        for (int i = 0; i < getSceneLightList().size(); i++) {
            getSceneLightList().get(i).loadSceneById(sceneId);
        }
    }
    @Override
    public void deleteScene() {
        List<BaseDevice> baseLights = new ArrayList<>(getSceneLightList());
        DataCenter.getInstance().getScenes().del(getWifiSaveKey());
        for (int i = 0; i < baseLights.size(); i++) {
            baseLights.get(i).deleteScene(sceneId);
        }
    }

    public int getWifiSaveKey(){
        return 64+sceneId;
    }

    @Override
    public int getSaveId() {
        return getWifiSaveKey();
    }
}
