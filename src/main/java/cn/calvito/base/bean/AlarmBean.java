/*
 * Serializable alarm record identified by timeId. parse fills its byte fields from a raw packet.
 * getTimeStr and getWeekStr turn the hour, minute and week mask into display text, taking the week
 * names and the every-day label from app resources.
 */
package cn.calvito.base.bean;

import cn.calvito.base.AppStrings;
import cn.calvito.base.ArrayIds;
import cn.calvito.base.MyApplication;

import java.io.Serializable;

/**
 * 闹钟实体
 */
public class AlarmBean implements Serializable{
    /**
     * 设置闹钟ID
     */
    private Integer timeId;
    /**
     * 闹钟类型
     */
    private byte alarm_ev_t;
    /**
     * 月份
     */
    private byte alarm_month;
    /**
     * 星期
     */
    private byte alarm_week;
    /**
     * 小时
     */
    private byte time_hour;
    /**
     * 分钟
     */
    private byte time_min;
    private byte time_sce;
    /**
     * 控制模式代码
     */

    private int link_mode_id;
    /**
     * 模式速度
     */
    private byte link_mode_speed;


    public AlarmBean(Integer timeId) {
        this.timeId = timeId;
    }

    public Integer getTimeId() {
        return timeId;
    }

    public void setTimeId(Integer timeId) {
        this.timeId = timeId;
    }

    public byte getAlarm_ev_t() {
        return alarm_ev_t;
    }

    public void setAlarm_ev_t(byte alarm_ev_t) {
        this.alarm_ev_t = alarm_ev_t;
    }

    public byte getAlarm_month() {
        return alarm_month;
    }

    public void setAlarm_month(byte alarm_month) {
        this.alarm_month = alarm_month;
    }

    public byte getAlarm_week() {
        return alarm_week;
    }

    public void setAlarm_week(byte alarm_week) {
        this.alarm_week = alarm_week;
    }

    public byte getTime_hour() {
        return time_hour;
    }

    public void setTime_hour(byte time_hour) {
        this.time_hour = time_hour;
    }

    public byte getTime_min() {
        return time_min;
    }

    public void setTime_min(byte time_min) {
        this.time_min = time_min;
    }

    public byte getTime_sce() {
        return time_sce;
    }

    public void setTime_sce(byte time_sce) {
        this.time_sce = time_sce;
    }

    public int getLink_mode_id() {
        return link_mode_id;
    }

    public void setLink_mode_id(int link_mode_id) {
        this.link_mode_id = link_mode_id;
    }

    public byte getLink_mode_speed() {
        return link_mode_speed;
    }

    public void setLink_mode_speed(byte link_mode_speed) {
        this.link_mode_speed = link_mode_speed;
    }

    @Override
    public int hashCode() {
        // Identity rests on timeId alone, and equals compares hash codes of alarms, so two alarms
        // with the same timeId are equal whatever their other fields.
        return timeId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AlarmBean && hashCode()==obj.hashCode();
    }

    public void parse(byte[] infoBytes) {
        // Reads fixed offsets 2 to 9, so the array needs at least ten bytes; bytes 0 and 1 are not
        // read.
        alarm_ev_t = infoBytes[2];
        alarm_month = infoBytes[3];
        alarm_week = infoBytes[4];
        time_hour = infoBytes[5];
        time_min = infoBytes[6];
        time_sce = infoBytes[7];
        // The byte is widened with its sign, so a value above 0x7F gives a negative mode id.
        link_mode_id = infoBytes[8];
        link_mode_speed = infoBytes[9];
    }
    public String getTimeStr() {
        String timeStr = "";
        // Masking with 0xff reads the bytes as unsigned values from 0 to 255.
        int hourInt = time_hour & 0xff;
        int minInt = time_min & 0xff;

        // Pads each part to two digits: hour 7 and minute 5 give 07:05, while hour 13 and minute
        // 30 give 13:30.
        timeStr += (hourInt < 10) ? ""+"0" + hourInt : hourInt;
        timeStr += ":" + ((minInt < 10) ? "0" + minInt : minInt);
        return timeStr;
    }
    public String getWeekStr() {
        String str="";
        String[] weeks = MyApplication.getInstance().getResources().getStringArray(ArrayIds.WEEK_NAMES);
        // Only the low seven bits count; when all seven are set, the every-day text is returned
        // instead of a list.
        if((alarm_week&0x7f) == 0x7f){
            return MyApplication.getInstance().getResources().getString(AppStrings.EVERY_DAY);

        }
        for(int i = 0; i < 7; i++){
            // Bit i selects weeks[i]. A mask of 0x05 sets bits 0 and 2 and yields a space,
            // weeks[0], a space and weeks[2], so the text starts with a space. A mask of 0 gives
            // empty text.
            int p = (int) Math.pow(2, i);
            if (p == (alarm_week & p)) {
                str+= " "+weeks[i];
            }
        }
        return str;
    }
}
