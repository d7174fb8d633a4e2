/*
 * Holds one timer entry: hour and minute, a weekday flag, an on/off state, an operation type and
 * the mode id and speed to link. Identity rests on timeId alone, so two entries with the same id
 * compare equal whatever their times.
 */
package cn.calvito.base.bean;

import java.io.Serializable;

public class TimeBean implements Serializable {
    private Integer timeId;
    private int operationType;
    /**
     * Starts at -1 until setType() runs.
     */
    private int type = -1;
    private int weekflag;
    private boolean isOpen;
    private int hour;//0-23
    private int min;//0-59
    /**
     * Kept as a signed byte, so 0x85 is stored, returned and printed by toString() as -123.
     */
    private byte link_mode_id; //连接的模式
    private int link_mode_speed;//速度


    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public Integer getTimeId() {
        return timeId;
    }

    public void setTimeId(Integer timeId) {
        this.timeId = timeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getWeekflag() {
        return weekflag;
    }

    public void setWeekflag(int weekflag) {
        this.weekflag = weekflag;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public byte getLink_mode_id() {
        return link_mode_id;
    }

    public void setLink_mode_id(byte link_mode_id) {
        this.link_mode_id = link_mode_id;
    }

    public int getLink_mode_speed() {
        return link_mode_speed;
    }

    public void setLink_mode_speed(int link_mode_speed) {
        this.link_mode_speed = link_mode_speed;
    }


    @Override
    public int hashCode() {
        // Integer.hashCode() is the id value itself, so timeId 4 hashes to 4. The value is null
        // until setTimeId() runs.
        return timeId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares hash codes, which are the timeId values.
        return hashCode() == obj.hashCode();
    }

    @Override
    public String toString() {
        // Prints the fields as stored, including link_mode_id as a signed byte.
        return "TimeBean{" +
                "timeId=" + timeId +
                ", operationType=" + operationType +
                ", type=" + type +
                ", weekflag=" + weekflag +
                ", isOpen=" + isOpen +
                ", hour=" + hour +
                ", min=" + min +
                ", link_mode_id=" + link_mode_id +
                ", link_mode_speed=" + link_mode_speed +
                '}';
    }
}
