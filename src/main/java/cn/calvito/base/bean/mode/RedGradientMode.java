/*
 * A red gradient light mode that sets its display name, a one-byte mode id and an icon, leaving
 * the speed-and-brightness flag at its LightMode default.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

public class RedGradientMode extends LightMode{
    public RedGradientMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_red_gradient));
        setModeId((byte)0x8D);
        setIconResId(DrawableRes2.ic_mode_red_gradient);
    }
}
