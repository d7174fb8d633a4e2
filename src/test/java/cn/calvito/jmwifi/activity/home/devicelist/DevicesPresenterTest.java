/*
 * Checks the devices list on MainActivity using the two lights that DataCenter holds under keys 1
 * and 2 after MeshFixture.connected(). start() builds the activity and then settles the mesh so
 * the rows are filled. row() finds a light's row by comparing the light's name with each visible
 * child's tv_group_name, and fails the test when none matches. Each test clicks a row control or
 * dialog button and waits with MeshFixture.settle. It then reads the result back from the
 * BaseDevice objects, DataCenter or the list adapter.
 */
package cn.calvito.jmwifi.activity.home.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.DeviceInfoActivity;
import cn.calvito.jmwifi.activity.home.MainActivity;
import cn.calvito.jmwifi.input.InputDialog;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.wifimodule.WifiCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The devices tab, with the stand-in mesh's two lights: rows, power, opening a light, renaming. */
@RunWith(RobolectricTestRunner.class)
public class DevicesPresenterTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The wait comes after setup so device rows exist before any test looks them up by name.
        MeshFixture.settle(500);
        return controller.get();
    }

    public static View row(MainActivity activity, BaseDevice device) {
        ListView list = activity.findViewById(R.id.lv_new_device);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a tv_group_name view give null here and are skipped instead of
            // failing the match.
            TextView name = list.getChildAt(i).findViewById(R.id.tv_group_name);
            if (name != null && device.getName().equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails as an assertion naming the light, rather than as a null pointer at
        // the caller.
        throw new AssertionError("no row for " + device.getName());
    }

    @Test
    public void lightRowTogglesPowerAndOpensTheDeviceScreen() {
        MeshFixture.connected();
        BaseDevice light = DataCenter.getInstance().getDevices().get(1);
        MainActivity activity = start();
        View row = row(activity, light);
        // A connected light's row shows the online_txt text.
        assertEquals(activity.getString(R.string.online_txt), ((TextView) row.findViewById(R.id.tv_online_txt)).getText().toString());

        // The state is read before the click so the test holds whichever way the light started.
        boolean open = light.isOpen();
        row.findViewById(R.id.iv_item_on_off).performClick();
        MeshFixture.settle(1000);
        assertNotEquals(open, light.isOpen());

        row(activity, light).findViewById(R.id.llayout_item_device).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(600, started.requestCode);
        // DeviceInfoActivity is started with request code 600, and its meshAddress extra must
        // equal the light's meshAddress field.
        assertEquals(light.meshAddress, started.intent.getSerializableExtra("meshAddress"));
    }

    @Test
    public void renameRefusesAnotherLightsNameAndSavesANewOne() {
        MeshFixture.connected();
        BaseDevice first = DataCenter.getInstance().getDevices().get(1);
        BaseDevice second = DataCenter.getInstance().getDevices().get(2);
        MainActivity activity = start();
        row(activity, second).findViewById(R.id.btnReName).performClick();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_input_content);

        // Reusing the first light's name gives input_device_name_already_existing and leaves the
        // dialog open for another try.
        input.setText(first.getName());
        dialog.findViewById(R.id.btn_input_ok).performClick();
        assertEquals(activity.getString(R.string.input_device_name_already_existing), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("Desk");
        dialog.findViewById(R.id.btn_input_ok).performClick();
        MeshFixture.settle(1000);
        assertFalse(dialog.isShowing());
        assertEquals("Desk", second.getName());
        // row() throws when no row shows Desk, so this call on its own checks that the list now
        // shows the new name.
        row(activity, second);
    }

    @Test
    public void allSwitchTurnsTheMeshOffAndDeleteRemovesALight() {
        MeshFixture.connected();
        WifiCloud.login();
        MainActivity activity = start();
        BaseDevice first = DataCenter.getInstance().getDevices().get(1);
        BaseDevice second = DataCenter.getInstance().getDevices().get(2);
        // The all switch must leave both lights off, so the first light is turned on beforehand to
        // make sure the switch has something to turn off.
        if (!first.isOpen()) {
            first.turnOnOff();
            MeshFixture.settle(500);
        }
        activity.findViewById(R.id.iv_all_icon).performClick();
        MeshFixture.settle(1000);
        assertFalse(first.isOpen());
        assertFalse(second.isOpen());

        row(activity, second).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MeshFixture.settle(1000);
        assertNull(DataCenter.getInstance().getDevices().get(2));
        ListView list = activity.findViewById(R.id.lv_new_device);
        // Subtracting the header views and the add row, which sits right after the headers as
        // AddItemDialogTest's openAddMenu shows, leaves the light rows. One light row must remain
        // after deleting light 2.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - 1);
    }
}
