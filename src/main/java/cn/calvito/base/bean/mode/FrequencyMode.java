/*
 * A frequency light mode whose constructor sets a display name, a one-byte mode id and an icon,
 * and clears isCanChangeSpeedAndBright so speed and brightness are marked fixed.
 */
package cn.calvito.base.bean.mode;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.AppStrings;

public class FrequencyMode extends LightMode {
    public FrequencyMode(){
        setName(MyApplication.getInstance().getString(AppStrings.mode_frequency));
        setModeId((byte) 0x83);
        setIconResId(DrawableRes2.ic_mode_frequency);
        isCanChangeSpeedAndBright=false;
    }
}
