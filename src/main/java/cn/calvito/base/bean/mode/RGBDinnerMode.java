/*
 * The RGB-series dinner mode shares its display name and icon with DinnerMode but carries its own
 * one-byte mode id, and it also marks speed and brightness as fixed.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

/**
 * 功能：RGB系列的晚餐模式
 */
public class RGBDinnerMode extends LightMode {
    public RGBDinnerMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_dinner));
        setModeId((byte) 0x95);
        setIconResId(DrawableRes2.ic_mode_dinner);
        isCanChangeSpeedAndBright=false;
    }
}
