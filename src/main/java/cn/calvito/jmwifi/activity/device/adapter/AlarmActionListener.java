/*
 * Receives timer row taps, with position and bean, and add-cell taps from AlarmAdapter.
 */
package cn.calvito.jmwifi.activity.device.adapter;

import cn.calvito.base.bean.AlarmBean;

public interface AlarmActionListener {

    void onAlarmClicked(int position, AlarmBean alarm);

    void onAddAlarmClicked();
}
