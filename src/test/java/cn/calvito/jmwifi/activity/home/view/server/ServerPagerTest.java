/*
 * Checks the more page of MainActivity. After setup and idling the main looper, the version text
 * must begin with the app name followed by the checked prefix. The account entry must start its
 * screen for result with request code 300. opened() clicks each of the other entries and returns
 * the class name of the activity the click started, so each pair of click and read stays in step.
 */
package cn.calvito.jmwifi.activity.home.view.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The more tab: version line and the entries that open the account, help, reminder and voice screens. */
@RunWith(RobolectricTestRunner.class)
public class ServerPagerTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private String opened(MainActivity activity, int entry) {
        activity.findViewById(entry).performClick();
        // Each call takes the next recorded intent, so every click must be followed by exactly one
        // read.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreens() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        String version = ((TextView) activity.findViewById(R.id.tv_server_version)).getText().toString();
        // The displayed version text is passed as the assertion message, so a failure shows what
        // was actually on screen.
        assertTrue(version, version.startsWith(activity.getString(R.string.app_name) + " 1.0"));

        activity.findViewById(R.id.tv_server_account).performClick();
        ShadowActivity.IntentForResult account = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.calvito.jmwifi.activity.account.AccountActivity", account.intent.getComponent().getClassName());
        assertEquals(300, account.requestCode);
        assertEquals("cn.calvito.jmwifi.activity.account.HelpActivity", opened(activity, R.id.tv_server_help));
        assertEquals("cn.calvito.jmwifi.activity.phonecall.CallRemainActivity", opened(activity, R.id.tv_server_remind));
        assertEquals("cn.calvito.wifimodule.activity.other.OtherActivity", opened(activity, R.id.tv_server_other));
    }
}
