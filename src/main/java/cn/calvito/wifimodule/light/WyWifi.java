package cn.calvito.wifimodule.light;

import android.content.Context;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.dialog.ModeDialog;
import cn.calvito.base.utils.LightModeUtils;
import cn.calvito.wifimodule.bean.WifiLight;
import cn.calvito.wifimodule.group.GroupDeviceControl;

/**
 * W plus Y Wi-Fi light, type 2, with no RGB and no custom modes. LightFactory builds it from status byte 5 + 1.
 */
public class WyWifi extends WifiLight {
    public WyWifi() {
        isY = true;
        isW = true;
        isRGB = false;
        modeNum = 7;
        isSupportCustomMode = false;
        lightType = 2;
        modeList = LightModeUtils.getWYMode();
        // A Wi-Fi light numbers its built-in modes from 0 (loadMode sends ids below 10 as built-in).
        modeIdReSet();
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly) {
        ModeDialog dialog = new ModeDialog(mContext, this, readOnly);
        dialog.setCallback(new GroupDeviceControl(this));
        return dialog;
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly, boolean isGroup) {
        ModeDialog dialog = new ModeDialog(mContext, this, readOnly);
        dialog.setCallback(new GroupDeviceControl(this));
        return dialog;
    }
}
