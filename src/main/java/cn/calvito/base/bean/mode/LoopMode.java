/*
 * A loop light mode that sets only a display name and a one-byte mode id; no icon is assigned.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.AppStrings;

/**
 * 功能：循环模式
 */
public class LoopMode extends LightMode {
    public LoopMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_loop));
        setModeId((byte) 0x84);

    }
}
