/*
 * A dinner light mode that sets its display name, a one-byte mode id and an icon, and clears
 * isCanChangeSpeedAndBright so speed and brightness are marked as not adjustable.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

/**
 * 功能：晚餐模式
 */
public class DinnerMode extends LightMode {
    public DinnerMode() {
        setName(MyApplication.getInstance().getString(AppStrings.mode_dinner));
        setModeId((byte) 0x87);
        setIconResId(DrawableRes2.ic_mode_dinner);
        isCanChangeSpeedAndBright=false;
    }
}
