/*
 * A seven-colour jump light mode that sets a display name, a one-byte mode id and an icon, with
 * the speed-and-brightness flag left at its default.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

public class Color7JumpMode extends LightMode{
    public Color7JumpMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_color7_jump));
        setModeId((byte)0x91);
        setIconResId(DrawableRes2.ic_mode_color7_jump);
    }
}
