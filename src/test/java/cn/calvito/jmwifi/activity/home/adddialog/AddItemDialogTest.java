/*
 * Checks the add menu that the first item row of MainActivity's devices list opens. openAddMenu
 * clicks the row right after the list's header views and returns the latest dialog. setNetwork
 * replaces the active network with a connected one of the given type. Each test clears DataCenter
 * and clicks a button before any token is set, expecting the guest-mode toast. It then sets a
 * token, and a network where needed, to reach the branch that starts another screen for result;
 * the intent and request code are read from the activity's shadow.
 */
package cn.calvito.jmwifi.activity.home.adddialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.data.DataCenter;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The add-device menu of the devices tab: guests are refused, Wi-Fi lights need a Wi-Fi network. */
@RunWith(RobolectricTestRunner.class)
public class AddItemDialogTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private AddItemDialog openAddMenu(MainActivity activity) {
        ListView list = activity.findViewById(R.id.lv_new_device);
        // getChildAt counts header views too, so the first item row sits at index
        // getHeaderViewsCount(). Its llayout_item_device area is the part that opens the menu.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.llayout_item_device).performClick();
        // getLatestDialog returns the most recently shown dialog, so the cast relies on the row
        // click having just shown an AddItemDialog.
        return (AddItemDialog) ShadowDialog.getLatestDialog();
    }

    private void setNetwork(MainActivity activity, int type) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The NetworkInfo is connected and available in every call, so the type argument is the
        // only thing that differs between the mobile and Wi-Fi cases.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiLightNeedsSignInAndWifiNetworkThenOpensGatewaySetup() {
        DataCenter.getInstance().clearAll();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        AddItemDialog dialog = openAddMenu(activity);
        // In guest mode the Wi-Fi button shows hint_canot_add_in_guest_mode and closes the menu,
        // which is why the menu is opened again below.
        dialog.findViewById(R.id.btn_add_wifi_group).performClick();
        assertEquals(activity.getString(R.string.hint_canot_add_in_guest_mode), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        MyApplication.getInstance().setToken("token");
        // Once signed in, a mobile connection gives hint_no_wifi but keeps the menu open, so the
        // same dialog can be clicked again after the network changes.
        setNetwork(activity, ConnectivityManager.TYPE_MOBILE);
        dialog = openAddMenu(activity);
        dialog.findViewById(R.id.btn_add_wifi_group).performClick();
        assertEquals(activity.getString(R.string.hint_no_wifi), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        setNetwork(activity, ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi the gateway password screen starts for result with request code 200, and the
        // menu is dismissed.
        dialog.findViewById(R.id.btn_add_wifi_group).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.calvito.wifimodule.activity.configwifi.gateway.AddGatewayPasswordActivity",
                started.intent.getComponent().getClassName());
        assertEquals(200, started.requestCode);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void meshLightNeedsSignInThenOpensTheAddScreen() {
        DataCenter.getInstance().clearAll();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        // The mesh button refuses guests the same way but needs no network check. Once a token is
        // set, AddBleLightActivity starts with request code 123.
        openAddMenu(activity).findViewById(R.id.btn_add_bule_group).performClick();
        assertEquals(activity.getString(R.string.hint_canot_add_in_guest_mode), ShadowToast.getTextOfLatestToast());

        MyApplication.getInstance().setToken("token");
        openAddMenu(activity).findViewById(R.id.btn_add_bule_group).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.calvito.blemodeule.addble.AddBleLightActivity", started.intent.getComponent().getClassName());
        assertEquals(123, started.requestCode);
    }
}
