/*
 * Declares the alarm and clock calls that a light device type must provide: keeping its alarm
 * list, switching, deleting and adding alarms by id or time, and setting or reading the device
 * clock.
 */
package cn.calvito.base.bean.impl;

import cn.calvito.base.bean.AlarmBean;
import cn.calvito.base.bean.TimeBean;

/**
 * Alarm and clock operations a light device implements.
 */
public interface LightAlarmImpl {
    public int getAlarmId();

    public void addAlarmToList(AlarmBean alarmBean);

    public void setAlarmToList(int index, AlarmBean alarmBean);

    public void queryAlarm();

    public void changeAlarmState(int id, boolean isOpen);

    public void deleteAlarm(int id);

    public void addAlarmCmd(TimeBean timeBean);

    public void setTime();

    public void queryTime();
}
