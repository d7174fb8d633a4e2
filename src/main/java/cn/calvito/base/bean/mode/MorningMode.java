/*
 * A morning light mode that sets a display name, a one-byte mode id and an icon, and clears
 * isCanChangeSpeedAndBright so speed and brightness are marked as not adjustable.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

/**
 * 功能：早晨模式
 */
public class MorningMode extends LightMode {
    public MorningMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_morning));
        setModeId((byte) 0x85);

        setIconResId(DrawableRes2.ic_mode_morning);
        isCanChangeSpeedAndBright=false;

    }
}
