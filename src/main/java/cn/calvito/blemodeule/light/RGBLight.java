/*
 * RGB light type whose dialogs send their commands through a LightGroupController bound to the
 * light. Both overloads build a LightModeDialog, and only the three-argument form passes isGroup
 * on.
 */
package cn.calvito.blemodeule.light;

import android.content.Context;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.dialog.LightModeDialog;
import cn.calvito.base.utils.LightModeUtils;
import cn.calvito.blemodeule.group.LightGroupController;
import cn.calvito.blemodeule.bean.BLELight;

public class RGBLight extends BLELight {

    /**
     * Capabilities: RGB and music on, white and warm off. It has six modes, allows custom modes,
     * uses type code 3 and takes its mode list from LightModeUtils.getRGBMode.
     */
    public RGBLight() {
        isY = false;
        isW = false;
        isRGB = true;
        isMusic = true;
        modeNum = 6;
        isSupportCustomMode = true;
        lightType = 3;
        modeList = LightModeUtils.getRGBMode();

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
