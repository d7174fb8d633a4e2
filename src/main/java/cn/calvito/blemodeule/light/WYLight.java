/*
 * White and warm light whose control dialog is a ModeDialog with a LightGroupController bound to
 * the light as its callback. The isGroup overload ignores the flag, so both overloads build the
 * same dialog.
 */
package cn.calvito.blemodeule.light;

import android.content.Context;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.dialog.ModeDialog;
import cn.calvito.base.utils.LightModeUtils;
import cn.calvito.blemodeule.group.LightGroupController;
import cn.calvito.blemodeule.bean.BLELight;

public class WYLight extends BLELight {
    /**
     * Capabilities: white and warm on, RGB off. It has seven modes, no custom modes, uses type
     * code 2 and takes its mode list from LightModeUtils.getWYMode.
     */
    public WYLight() {
        isY = true;
        isW = true;
        isRGB = false;
        modeNum = 7;
        isSupportCustomMode = false;
        lightType = 2;
        modeList = LightModeUtils.getWYMode();
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly) {
        ModeDialog modeDialog = new ModeDialog(mContext, this, readOnly);
        modeDialog.setCallback(new LightGroupController(this));
        return modeDialog;
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly, boolean isGroup) {
        ModeDialog modeDialog = new ModeDialog(mContext, this, readOnly);
        modeDialog.setCallback(new LightGroupController(this));
        return modeDialog;
    }
}
