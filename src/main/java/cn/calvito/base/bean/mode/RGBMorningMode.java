/*
 * The RGB-series morning mode reuses the morning display name and icon but carries a different
 * one-byte mode id, and it also clears isCanChangeSpeedAndBright so speed and brightness stay
 * fixed.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

/**
 * 功能：RGB系列的早晨模式
 */
public class RGBMorningMode extends LightMode {
    public RGBMorningMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_morning));
        setModeId((byte) 0x93);
        setIconResId(DrawableRes2.ic_mode_morning);
        isCanChangeSpeedAndBright=false;
    }
}
