/*
 * A six-colour RGB gradient mode whose constructor sets the display name, a one-byte mode id and
 * an icon, then clears isCanChangeSpeedAndBright so speed and brightness count as fixed.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

/**
 * 功能：RGB六渐变的渐变
 */
public class Color6GradientMode extends LightMode{
    public Color6GradientMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_color6_gradient));
        setModeId((byte)0x8A);
        setIconResId(DrawableRes2.ic_mode_color6_gradient);
        isCanChangeSpeedAndBright=false;
    }
}
