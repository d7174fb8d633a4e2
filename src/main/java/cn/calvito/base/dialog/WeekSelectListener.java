/*
 * Receives the weekday bit mask that WeekDialog reports when it is dismissed.
 */
package cn.calvito.base.dialog;

public interface WeekSelectListener {
    void onWeekSelected(int weekMask);
}
