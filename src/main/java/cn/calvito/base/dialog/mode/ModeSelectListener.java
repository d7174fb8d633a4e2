/*
 * Callback the mode adapter fires while binding the selected mode's cell.
 */
package cn.calvito.base.dialog.mode;

import cn.calvito.base.bean.LightMode;

public interface ModeSelectListener {
    void onModeSelected(LightMode lightMode);
}
