/*
 * RGB light with white and warm channels whose dialogs send their commands through a
 * LightGroupController bound to the light. Both overloads build a LightModeDialog, and only the
 * three-argument form passes isGroup on.
 */
package cn.calvito.blemodeule.light;

import android.content.Context;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.dialog.LightModeDialog;
import cn.calvito.base.utils.LightModeUtils;
import cn.calvito.blemodeule.group.LightGroupController;
import cn.calvito.blemodeule.bean.BLELight;

public class RGBWYLight extends BLELight {

    /**
     * Capabilities: white, warm, RGB and music all on. It has seven modes, allows custom modes,
     * uses type code 5 and takes its mode list from LightModeUtils.getRGBWYMode.
     */
    public RGBWYLight() {
        isW = true;
        isY = true;
        isRGB = true;
        isMusic = true;
        modeNum = 7;
        isSupportCustomMode = true;
        lightType = 5;
        modeList = LightModeUtils.getRGBWYMode();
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
