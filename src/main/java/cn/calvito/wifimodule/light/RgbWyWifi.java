package cn.calvito.wifimodule.light;

import android.content.Context;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.dialog.LightModeDialog;
import cn.calvito.base.utils.LightModeUtils;
import cn.calvito.wifimodule.bean.WifiLight;
import cn.calvito.wifimodule.group.GroupDeviceControl;

/**
 * Wi-Fi light with RGB, W and Y, type 5. LightFactory builds it from status byte 5 + 1.
 */
public class RgbWyWifi extends WifiLight {
    public RgbWyWifi() {
        isW = true;
        isY = true;
        isRGB = true;
        modeNum = 7;
        isSupportCustomMode = true;
        lightType = 5;
        modeList = LightModeUtils.getRGBWYMode();
        // A Wi-Fi light numbers its built-in modes from 0 (loadMode sends ids below 10 as built-in).
        modeIdReSet();
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly) {
        LightModeDialog dialog = new LightModeDialog(mContext, this, readOnly);
        dialog.setCommandSender(new GroupDeviceControl(this));
        return dialog;
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly, boolean isGroup) {
        LightModeDialog dialog = new LightModeDialog(mContext, this, readOnly, isGroup);
        dialog.setCommandSender(new GroupDeviceControl(this));
        return dialog;
    }
}
