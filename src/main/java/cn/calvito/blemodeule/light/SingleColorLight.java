/*
 * White-only light whose control dialog is a ModePagerDialog with a LightGroupController bound to
 * the light as its callback. The isGroup overload ignores the flag, so both overloads build the
 * same dialog.
 */
package cn.calvito.blemodeule.light;

import android.content.Context;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.dialog.ModePagerDialog;
import cn.calvito.base.utils.LightModeUtils;
import cn.calvito.blemodeule.group.LightGroupController;
import cn.calvito.blemodeule.bean.BLELight;

public class SingleColorLight extends BLELight {
    /**
     * Capabilities: white on, warm and RGB off. It has three modes, no custom modes, uses type
     * code 1 and takes its mode list from LightModeUtils.getSingleLampMode.
     */
    public SingleColorLight() {
        isW = true;
        isY = false;
        isRGB = false;
        lightType = 1;
        modeNum = 3;
        isSupportCustomMode = false;
        modeList = LightModeUtils.getSingleLampMode();
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly) {
        ModePagerDialog pagerDialog = new ModePagerDialog(mContext, this, readOnly);
        pagerDialog.setCallback(new LightGroupController((this)));
        return pagerDialog;
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly, boolean isGroup) {
        ModePagerDialog pagerDialog = new ModePagerDialog(mContext, this, readOnly);
        pagerDialog.setCallback(new LightGroupController((this)));
        return pagerDialog;
    }
}
