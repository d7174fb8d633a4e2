package cn.calvito.wifimodule.light;

import android.content.Context;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.dialog.ModePagerDialog;
import cn.calvito.base.utils.LightModeUtils;
import cn.calvito.wifimodule.bean.WifiLight;
import cn.calvito.wifimodule.group.GroupDeviceControl;

/**
 * Single-channel W Wi-Fi light, type 1, with no custom modes. LightFactory builds it from status byte 5 + 1.
 */
public class SingleColorWifi extends WifiLight {
    public SingleColorWifi() {
        isW = true;
        isY = false;
        isRGB = false;
        modeNum = 3;
        isSupportCustomMode = false;
        lightType = 1;
        modeList = LightModeUtils.getSingleLampMode();
        // A Wi-Fi light numbers its built-in modes from 0 (loadMode sends ids below 10 as built-in).
        modeIdReSet();
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly) {
        ModePagerDialog dialog = new ModePagerDialog(mContext, this, readOnly);
        dialog.setCallback(new GroupDeviceControl(this));
        return dialog;
    }

    @Override
    public BaseDialog showControlDialog(Context mContext, boolean readOnly, boolean isGroup) {
        ModePagerDialog dialog = new ModePagerDialog(mContext, this, readOnly);
        dialog.setCallback(new GroupDeviceControl(this));
        return dialog;
    }
}
