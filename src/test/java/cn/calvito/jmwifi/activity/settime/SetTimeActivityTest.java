/*
 * Tests the timer editor's clash check against a light's existing timers. The test first stores a
 * timer on light 1 through the fixture and reads it back with queryAlarm. It then runs the editor
 * three times through confirm(): a new timer at the same time, a new timer a minute later, and an
 * edit of the stored timer at its own time. A refused timer leaves the activity open with an error
 * toast, and an accepted one sets RESULT_OK.
 */
package cn.calvito.jmwifi.activity.settime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TimePicker;

import cn.calvito.base.IdRes;
import cn.calvito.base.bean.AlarmBean;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.TimeBean;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.jmwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The timer editor refuses a timer at the same time on a shared day as another of the light's
 * timers, but not the timer being edited itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SetTimeActivityTest {

    /**
     * Builds a fresh editor on each call, sets the picker's time, confirms the mode dialog as it
     * is preselected and presses OK; the steps never change, so only the time and the intent
     * differ between cases.
     */
    static SetTimeActivity confirm(Intent intent, int hour, int minute) {
        SetTimeActivity activity = Robolectric.buildActivity(SetTimeActivity.class, intent).setup().get();
        TimePicker picker = activity.findViewById(R.id.tp_set_time);
        picker.setHour(hour);
        picker.setMinute(minute);
        activity.findViewById(R.id.set_time_mode_llayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.btn_mode_confirm).performClick();
        activity.findViewById(R.id.set_time_ok_txt).performClick();
        return activity;
    }

    @Test
    public void aTimerOverlappingAnotherIsRefused() {
        MeshFixture.connected();
        BaseDevice light = DataCenter.getInstance().getDevices().get(1);
        TimeBean monday = new TimeBean();
        monday.setTimeId(light.getAlarmId());
        monday.setType(0x91);
        monday.setWeekflag(0x02);
        monday.setHour(7);
        monday.setMin(30);
        // The timer is sent to light 1 and given time to arrive before it is queried back.
        light.addAlarmCmd(monday);
        MeshFixture.settle(500);
        // Clearing the local list and querying again makes existing the timer as the light reports
        // it, not the TimeBean built here.
        light.getAlarmBeanList().clear();
        light.queryAlarm();
        MeshFixture.settle(1000);
        AlarmBean existing = light.getAlarmBeanList().get(0);

        Intent add = new Intent(RuntimeEnvironment.getApplication(), SetTimeActivity.class).putExtra("meshAddress", 1);
        // 7:30 matches the stored timer, so the editor refuses it with a toast and stays open.
        SetTimeActivity clash = confirm(add, 7, 30);
        assertFalse(clash.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hint_error_to_add_timer), ShadowToast.getTextOfLatestToast());

        // The same intent one minute later, at 7:31, is accepted and finishes with RESULT_OK.
        SetTimeActivity later = confirm(add, 7, 31);
        assertTrue(later.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());

        // new Intent(add) copies the intent, so the AlarmBean extra never reaches add itself.
        SetTimeActivity edited = confirm(new Intent(add).putExtra("AlarmBean", existing), 7, 30);
        assertEquals(Activity.RESULT_OK, shadowOf(edited).getResultCode());
    }
}
