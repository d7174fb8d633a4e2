/*
 * Checks that the debug screen mirrors TelinkLog output in its log view, empties the view on the
 * clear button, and ignores lines logged after finish().
 */
package cn.calvito.jmwifi.activity.debug;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.calvito.jmwifi.R;

import com.telink.bluetooth.TelinkLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The debug screen shows the mesh log lines, clears them, and stops listening once closed. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void showsAndClearsLogLinesUntilClosed() {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        TextView log = activity.findViewById(R.id.tv_debug_log);

        TelinkLog.e("mesh login");
        TelinkLog.d("status 0xDC");
        // Log lines reach the view through the main looper, so it is idled before each text check;
        // error and debug lines both end up as newline-terminated lines.
        ShadowLooper.idleMainLooper();
        assertEquals("mesh login\nstatus 0xDC\n", log.getText().toString());

        activity.findViewById(R.id.btn_debug_clear).performClick();
        assertEquals("", log.getText().toString());

        activity.finish();
        TelinkLog.e("after close");
        ShadowLooper.idleMainLooper();
        assertEquals("", log.getText().toString());
    }
}
