/*
 * A noon light mode whose constructor sets a display name, a one-byte mode id and an icon, and
 * clears isCanChangeSpeedAndBright so speed and brightness are marked fixed.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

/**
 * 功能：中午模式
 */
public class NoonMode extends LightMode {
    public NoonMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_noon));
        setModeId((byte) 0x86);
        setIconResId(DrawableRes2.ic_mode_noon);
        isCanChangeSpeedAndBright=false;
    }
}
