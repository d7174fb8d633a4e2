/*
 * A warning light mode that sets its display name, a one-byte mode id and an icon, and clears
 * isCanChangeSpeedAndBright so speed and brightness are marked as not adjustable.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

/**
 * 功能：报警模式
 */
public class WarnMode extends LightMode {
    public WarnMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_warn));
        setModeId((byte) 0x88);
        setIconResId(DrawableRes2.ic_mode_warn);
        isCanChangeSpeedAndBright=false;
    }
}
