/*
 * RGB light with a white channel whose dialogs send their commands through a LightGroupController
 * bound to the light. Both overloads build a LightModeDialog, and only the three-argument form
 * passes isGroup on.
 */
package cn.calvito.blemodeule.light;

import android.content.Context;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.dialog.LightModeDialog;
import cn.calvito.base.utils.LightModeUtils;
import cn.calvito.blemodeule.group.LightGroupController;
import cn.calvito.blemodeule.bean.BLELight;

public class RGBWLight extends BLELight {

    /**
     * Capabilities: white, RGB and music on, warm off. It has six modes, allows custom modes, uses
     * type code 4 and takes its mode list from LightModeUtils.getRGBWMode.
     */
    public RGBWLight() {
        isW = true;
        isY = false;
        isRGB = true;
        isMusic = true;
        modeNum = 6;
        isSupportCustomMode = true;
        lightType = 4;
        modeList = LightModeUtils.getRGBWMode();
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly) {
        LightModeDialog lightModeDialog = new LightModeDialog(mContext, this, readOnly);
        lightModeDialog.setCommandSender(new LightGroupController(this));
        return lightModeDialog;
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly, boolean isGroup) {
        LightModeDialog lightModeDialog = new LightModeDialog(mContext, this, readOnly, isGroup);
        lightModeDialog.setCommandSender(new LightGroupController(this));
        return lightModeDialog;
    }
}
