/*
 * Checks that the mode label in the timer editor still shows the mode's name after the picker is
 * opened and confirmed without a new choice. An RGBW light is put into DataCenter and an alarm is
 * tied to its third mode. SetTimeActivity is then started on that alarm, and the test clicks
 * through the picker dialog under Robolectric.
 */
package cn.calvito.base.dialog;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.calvito.base.IdRes;
import cn.calvito.base.bean.AlarmBean;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.light.RGBWLight;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.settime.SetTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The timer editor's mode picker (ModeListDialog) as SetTimeActivity drives it. */
@RunWith(RobolectricTestRunner.class)
public class ModeListDialogTest {

    @Test
    public void aTimersCustomModeConfirmedAsItIsKeepsItsName() {
        RGBWLight light = new RGBWLight();
        light.meshAddress = 9;
        // The key in the device map is 9, the same number as the light's meshAddress field and the
        // intent's meshAddress extra.
        DataCenter.getInstance().getDevices().put(9, light);
        LightMode mode = light.getModeList().get(2);
        AlarmBean alarm = new AlarmBean(1);
        alarm.setAlarm_ev_t((byte) 0x92);
        // The mode id is masked with 0xFF, so the alarm's linked mode is the unsigned value of its
        // low byte, in the range 0 to 255.
        alarm.setLink_mode_id(mode.getModeId() & 0xFF);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), SetTimeActivity.class)
                .putExtra("meshAddress", 9).putExtra("AlarmBean", alarm);
        SetTimeActivity activity = Robolectric.buildActivity(SetTimeActivity.class, edit).setup().get();

        activity.findViewById(R.id.set_time_mode_llayout).performClick();
        // getLatestDialog returns the picker that the click just opened. Confirming it without
        // picking another mode is the case under test.
        ShadowDialog.getLatestDialog().findViewById(IdRes.btn_mode_confirm).performClick();
        assertEquals(mode.getName(), ((TextView) activity.findViewById(R.id.tv_set_time_mode_txt)).getText().toString());
    }
}
