/*
 * Callback through which the mode grid reports a tapped mode to its host.
 */
package cn.calvito.base.dialog.mode;

import cn.calvito.base.bean.LightMode;

/**
 * 模式选择回调：通知宿主某个模式被点击了。
 */
public interface ModeChangeListener {
    void onModeChanged(LightMode lightMode);
}
