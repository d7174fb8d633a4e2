/*
 * Tests the add menu that the home toolbar's right icon opens as a popup, held in the static
 * PopUtils.popMenu. The test runs MainActivity first as a guest, then with a token and an active
 * Wi-Fi network, and checks what each menu item does: a toast for a guest, and otherwise an
 * activity started for a result with its own request code. The controller is kept so that the
 * activity is paused, stopped and destroyed after the test.
 */
package cn.calvito.jmwifi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import cn.calvito.base.MyApplication;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The add menu behind the home toolbar's right icon. */
@RunWith(RobolectricTestRunner.class)
public class PopUtilsTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private View openMenu(MainActivity activity) {
        activity.findViewById(R.id.iv_right).performClick();
        // Opening must show the popup; its content view holds the menu items.
        assertTrue(PopUtils.popMenu.isShowing());
        return PopUtils.popMenu.getContentView();
    }

    @Test
    public void toolbarMenuRefusesGuestsAndNeedsWifiForWifiLights() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Runs the work the home page posted during setup before the menu is used.
        ShadowLooper.idleMainLooper();

        openMenu(activity).findViewById(R.id.tv_pop_add_wifi).performClick();
        // As a guest, the Wi-Fi item only shows a toast and closes the menu.
        assertEquals(activity.getString(R.string.hint_canot_add_in_guest_mode), ShadowToast.getTextOfLatestToast());
        assertFalse(PopUtils.popMenu.isShowing());

        // With a token set on MyApplication, the guest refusal no longer applies.
        MyApplication.getInstance().setToken("token");
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network as the active network meets the Wi-Fi check.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        openMenu(activity).findViewById(R.id.tv_pop_add_wifi).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.calvito.wifimodule.activity.configwifi.gateway.AddGatewayPasswordActivity",
                started.intent.getComponent().getClassName());
        // Request code 200 for the gateway page.
        assertEquals(200, started.requestCode);

        openMenu(activity).findViewById(R.id.tv_pop_add_ble).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.calvito.blemodeule.addble.AddBleLightActivity", started.intent.getComponent().getClassName());
        // Request code 123 for the Bluetooth light page.
        assertEquals(123, started.requestCode);
    }
}
