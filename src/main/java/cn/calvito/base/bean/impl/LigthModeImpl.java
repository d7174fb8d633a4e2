/*
 * Declares the mode calls that a light device type must provide: playing a mode with a speed and a
 * brightness, keeping its mode list, and querying, adding, editing or deleting modes. Custom modes
 * arrive as maps of MycolorBean steps.
 */
package cn.calvito.base.bean.impl;

import cn.calvito.base.bean.LightMode;
import cn.calvito.base.bean.MycolorBean;

import java.util.HashMap;

/**
 * Mode operations a light device implements: built-in and custom modes.
 */
public interface LigthModeImpl {
    public int getAvailableModeId();

    public void loadMode(int modeId, int speed, int bright);

    public void addLightModeToList(LightMode lightMode);

    public void setLightModeToList(int index, LightMode lightMode);

    public void queryMode(int controlMode, int modeId, int speed);

    public void querAllMode();

    public void deleteMode(int modeId);

    public void addMode(HashMap<Integer, MycolorBean> colors);

    public void saveOrEditMode(HashMap<Integer, MycolorBean> colors);
}
