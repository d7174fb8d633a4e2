/*
 * The RGB-series noon mode reuses the noon display name and icon with its own one-byte mode id,
 * and it also clears isCanChangeSpeedAndBright so speed and brightness are fixed.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

/**
 * 功能：RGB系列的中午模式
 */
public class RGBNoonMode extends LightMode {
    public RGBNoonMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_noon));
        setModeId((byte) 0x94);
        setIconResId(DrawableRes2.ic_mode_noon);
        isCanChangeSpeedAndBright=false;
    }
}
