/*
 * A seven-colour gradient light mode whose constructor sets a display name, a one-byte mode id and
 * an icon, and leaves the speed-and-brightness flag at its LightMode default.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

public class Color7GradientMode extends LightMode{
    public Color7GradientMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_color7_gradient));
        setModeId((byte)0x92);
        setIconResId(DrawableRes2.ic_mode_color7_gradient);
    }
}
