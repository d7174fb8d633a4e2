/*
 * Receives ModeListDialog's confirmed choice: the type code, the mode and its display name.
 */
package cn.calvito.base.dialog;

import cn.calvito.base.bean.LightMode;

public interface ModeSelectListener {
    void onModeConfirmed(int selectedModeType, LightMode mode, String modeName);
}
