/*
 * A white-light mode that sets its display name and a one-byte mode id and reuses the color6 jump
 * icon resource, keeping the default speed-and-brightness flag.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

/**
 * 功能：白光模式
 */
public class WhiteMode extends LightMode {
    public WhiteMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_white));
        setModeId((byte)0x8C);
        setIconResId(DrawableRes2.ic_mode_color6_jump);
    }
}
