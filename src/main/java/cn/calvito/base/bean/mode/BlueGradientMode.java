/*
 * A light mode that fills in its display name from the application's strings, a one-byte mode id
 * and an icon, leaving other LightMode fields at their defaults.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

public class BlueGradientMode extends LightMode{
    public BlueGradientMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_blue_gradient));
        setModeId((byte)0x8E);
        setIconResId(DrawableRes2.ic_mode_blue_gradient);
    }
}
