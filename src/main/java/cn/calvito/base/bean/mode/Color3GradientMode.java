/*
 * A three-colour gradient light mode whose constructor sets the display name, a one-byte mode id
 * and an icon, and keeps the LightMode default for speed and brightness.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

public class Color3GradientMode extends LightMode{
    public Color3GradientMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_color3_gradient));
        setModeId((byte)0x90);
        setIconResId(DrawableRes2.ic_mode_color3_gradient);
    }
}
