/*
 * Drives the BLE commands in DataCenter against the mesh that MeshFixture connects, and checks the
 * lights' on state after each command. The second test checks that initListener refuses while
 * Bluetooth is off, and accepts once the user agrees in the dialog. Each command is followed by
 * settle, so the sending threads and the lights' replies finish before any state is read.
 */
package cn.calvito.blemodeule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;

import com.telink.bluetooth.LeBluetooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * DataCenter's BLE listener: list and all-switch commands, and the Bluetooth check before the BLE
 * screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class LightCommandStrategyTest {

    /**
     * Reads the device from DataCenter on every call instead of keeping a reference, so each
     * assertion sees whatever the map holds at that moment.
     */
    private static BaseDevice light(int address) {
        return DataCenter.getInstance().getDevices().get(address);
    }

    @Test
    public void theAllSwitchAndTurningListedLightsOnSetEachLightAsAsked() {
        MeshFixture.connected();
        // Lights are on after connecting, so one toggle turns light 2 off.
        light(2).turnOnOff();
        MeshFixture.settle(500);
        assertFalse(light(2).isOpen());

        DataCenter.getInstance().switchAll(false);
        MeshFixture.settle(500);
        assertFalse(light(1).isOpen());
        assertFalse(light(2).isOpen());

        light(1).turnOnOff();
        MeshFixture.settle(500);
        // Light 1 has just been toggled back on while light 2 is still off. turnOn must switch the
        // off light on and leave the on light on.
        DataCenter.getInstance().turnOn(2, Arrays.asList(light(1), light(2)));
        MeshFixture.settle(1000);
        assertTrue(light(1).isOpen());
        assertTrue(light(2).isOpen());
    }

    @Test
    public void withBluetoothOffTheUserIsAskedToSwitchItOn() {
        // Setting this property to "off" is what makes Bluetooth count as off. Clearing it in
        // finally keeps later tests from seeing that state.
        System.setProperty(LeBluetooth.SETTING, "off");
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            assertFalse(DataCenter.getInstance().initListener(2, activity));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs anything the button click posted before isOpenBlueTooth
            // is checked.
            ShadowLooper.idleMainLooper();
            assertTrue(BleMeshSdk.getInstance().isOpenBlueTooth);
            // Once Bluetooth counts as open, the same call returns true.
            assertTrue(DataCenter.getInstance().initListener(2, activity));
        } finally {
            System.clearProperty(LeBluetooth.SETTING);
        }
    }
}
