/*
 * A three-colour jump light mode that sets a display name, a one-byte mode id and an icon, and
 * keeps the inherited speed-and-brightness flag unchanged.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

public class Color3JumpMode extends LightMode{
    public Color3JumpMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_color3_jump));
        setModeId((byte)0x8F);
        setIconResId(DrawableRes2.ic_mode_color3_jump);
    }
}
