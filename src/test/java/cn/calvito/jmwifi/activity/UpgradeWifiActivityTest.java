/*
 * Drives UpgradeWifiActivity's handler with messages and checks the views. Message 5 carries a
 * progress string, message 6 carries a count in arg1, and message 7 marks failure. Message 5 with
 * "finish" marks success, after which the start button closes the screen.
 */
package cn.calvito.jmwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.widget.TextView;

import cn.calvito.jmwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The upgrade screen shows the progress, time-out and failure messages its handler takes. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeWifiActivityTest {

    @Test
    public void showsProgressTimeoutsFailureAndSuccess() {
        UpgradeWifiActivity activity = Robolectric.buildActivity(UpgradeWifiActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.tv_upgrade_status);
        TextView log = activity.findViewById(R.id.main_gateway_upgrade_info_select_txt);
        activity.findViewById(R.id.btn_start_upgrade).performClick();

        // Progress is given as "done/total", so 30 of 120 shows as 25 %.
        Message.obtain(activity.handler, 5, "30/120").sendToTarget();
        // The arg1 value 4 is appended to the log text.
        Message.obtain(activity.handler, 6, 4, 0).sendToTarget();
        // The messages wait in the main looper queue until it is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("25 %", ((TextView) activity.findViewById(R.id.tv_upgrade_percent)).getText().toString());
        assertTrue(status.getText().toString().endsWith("30/120"));
        assertTrue(log.getText().toString().endsWith("4"));

        activity.handler.sendEmptyMessage(7);
        ShadowLooper.idleMainLooper();
        assertEquals("升级失败", status.getText().toString());

        Message.obtain(activity.handler, 5, "finish").sendToTarget();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.upgrade_success_txt), status.getText().toString());
        // After success, the same button finishes the activity instead of starting again.
        activity.findViewById(R.id.btn_start_upgrade).performClick();
        assertTrue(activity.isFinishing());
    }
}
