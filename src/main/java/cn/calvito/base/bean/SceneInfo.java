/*
 * Models a scene as a list of BaseDevice members plus an id, a raw parameter byte array, an open
 * flag, a wifi flag and an icon pair. Subclasses supply loading, deletion and the save id.
 */
package cn.calvito.base.bean;

import cn.calvito.base.utils.IconUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Scene with a list of devices; equality uses getSaveId() and sceneId, and scene ids range from 1
 * to 17.
 */
public abstract class SceneInfo extends LeBaseInfo implements Serializable {
    public static final int MAX_SCENE_ID = 17;
    public static final int MIN_SCENE_ID = 1;
    protected List<BaseDevice> sceneLightList = new ArrayList<>();
    protected boolean isOpen;
    protected boolean isWifi = false;
    protected Integer sceneId;
    protected byte[] params;
    /**
     * Starts with the icon for an empty name, so getIconRedId() has a value before setName() runs.
     */
    protected int[] iconRedId = IconUtils.getSceneiconResId("");

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        // Keeps the icon tied to the name, so each rename also replaces the icon pair.
        setIconRedId(IconUtils.getSceneiconResId(name));
    }

    public Integer getSceneId() {
        return sceneId;
    }

    public void setSceneId(Integer sceneId) {
        this.sceneId = sceneId;
    }

    public int[] getIconRedId() {
        return iconRedId;
    }

    public void setIconRedId(int[] iconRedId) {
        this.iconRedId = iconRedId;
    }

    public byte[] getParams() {
        return params;
    }

    public void setParams(byte[] params) {
        // Keeps the array passed in as it is, so later changes the caller makes to that array show
        // up here.
        this.params = params;
    }

    public List<BaseDevice> getSceneLightList() {
        return sceneLightList;
    }

    public void setSceneLightList(List<BaseDevice> sceneLightList) {
        this.sceneLightList = sceneLightList;
    }

    public abstract void loadScene();

    public boolean isWifi() {
        return isWifi;
    }

    public void setWifi(boolean wifi) {
        isWifi = wifi;
    }

    public void addLight(BaseDevice light) {
        // Relies on BaseDevice.equals, so a device equal to one already in the list is ignored and
        // not replaced.
        if (!sceneLightList.contains(light)) {
            sceneLightList.add(light);
        }
    }

    public abstract void deleteScene();

    public abstract int getSaveId();

    @Override
    public int hashCode() {
        // Objects that are equal under equals() have the same save id and scene id, so their sums
        // always match.
        return getSaveId() + sceneId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The same save id and scene id, not only the same sum of both.
        return obj instanceof SceneInfo && ((SceneInfo) obj).getSaveId() == getSaveId()
                && sceneId.equals(((SceneInfo) obj).sceneId);
    }
}
