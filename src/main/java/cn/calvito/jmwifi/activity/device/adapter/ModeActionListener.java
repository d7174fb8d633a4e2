/*
 * Receives mode cell events from ModeAdapter: add taps, mode taps with their position, and long
 * presses on custom modes.
 */
package cn.calvito.jmwifi.activity.device.adapter;

import cn.calvito.base.bean.LightMode;

public interface ModeActionListener {

    void onAddModeClicked();

    void onModeClicked(int position, LightMode mode);

    void onModeLongClicked(LightMode lightMode);
}
