/*
 * A six-colour RGB jump mode that sets its display name, a one-byte mode id and an icon, and
 * clears isCanChangeSpeedAndBright so speed and brightness are marked fixed.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

/**
 * 功能：RGB六渐变的跳变
 */
public class Color6JumpMode extends LightMode{
    public Color6JumpMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_color6_jump));
        setModeId((byte)0x8B);
        setIconResId(DrawableRes2.ic_mode_color6_jump);
        isCanChangeSpeedAndBright=false;
    }
}
