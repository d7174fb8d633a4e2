/*
 * Runs firmware upgrades through BleOtaActivity on MeshFixture's mesh, then checks the result code
 * and the version the light reports afterwards. The screen is reached either from the home screen
 * through the device screen, or by an intent with the "meshaddress" extra. The third test opens
 * the screen before the mesh connects.
 */
package cn.calvito.blemodeule.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.IdRes;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.blemodeule.TelinkLightService;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.DeviceInfoActivity;
import cn.calvito.jmwifi.activity.home.MainActivity;
import cn.calvito.jmwifi.activity.home.devicelist.DevicesPresenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BleOtaActivityTest {

    @Test
    public void upgradesTheFirmwareOfALightOpenedFromTheHomeScreen() throws Exception {
        MeshFixture.connected();
        // home screen, tap the light, then the device screen's upgrade button
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Settling lets the home screen fill its device list before a row is looked up.
        MeshFixture.settle(500);
        // DevicesPresenterTest.row finds the list row for light 2. Clicking it starts the device
        // screen for a result.
        DevicesPresenterTest.row(home.get(), DataCenter.getInstance().getDevices().get(2)).findViewById(R.id.llayout_item_device).performClick();
        // Robolectric only records the started activity, so the device screen is built here from
        // the recorded intent.
        Intent device = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        DeviceInfoActivity screen = Robolectric.buildActivity(DeviceInfoActivity.class, device).setup().get();
        screen.findViewById(R.id.btn_device_ota).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The intent must target BleOtaActivity. The screen is then built from that same intent,
        // so it gets the extras the device screen set.
        assertEquals(BleOtaActivity.class.getName(), intent.getComponent().getClassName());
        BleOtaActivity activity = Robolectric.buildActivity(BleOtaActivity.class, intent).setup().get();
        upgrade(activity, "1.2");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // getVersion asks the light again, and four seconds of settling let the reply update
        // getVersionStr.
        DataCenter.getInstance().getDevices().get(2).getVersion();
        MeshFixture.settle(4000);
        assertEquals("1.2", DataCenter.getInstance().getDevices().get(2).getVersionStr());
        home.pause().stop().destroy();
    }

    @Test
    public void aLightWhoseVersionHasALetterIsReadAfterItsUpgrade() throws Exception {
        MeshFixture.connected();
        BleOtaActivity activity = open(2);
        upgrade(activity, "2.0b");
        assertTrue(activity.isFinishing());

        DataCenter.getInstance().getDevices().get(2).getVersion();
        MeshFixture.settle(4000);
        assertEquals("2.0b", DataCenter.getInstance().getDevices().get(2).getVersionStr());
        // The dot and the letter drop out of the number: "2.0b" gives 20.
        assertEquals(20, DataCenter.getInstance().getDevices().get(2).getVersionInt());
    }

    @Test
    public void aScreenOpenedBeforeTheMeshIsUpTakesTheLightWhenItAppears() throws Exception {
        TelinkLightService service = MeshFixture.start();
        // Only the service is running at this point, so light 2 is not yet in DataCenter when the
        // screen opens.
        assertNull(DataCenter.getInstance().getDevices().get(2));
        BleOtaActivity activity = open(2);
        // the lights join the mesh, the session logs in and the lights report themselves
        MeshFixture.provision(service, 1);
        MeshFixture.provision(service, 2);
        MeshFixture.settle(4000);

        // The upgrade can only succeed if the screen took up light 2 after it appeared.
        upgrade(activity, "1.2");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static BleOtaActivity open(int meshAddress) {
        // Opens the upgrade screen directly, giving the light only by its mesh address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleOtaActivity.class).putExtra("meshaddress", meshAddress);
        return Robolectric.buildActivity(BleOtaActivity.class, intent).setup().get();
    }

    /** Picks a firmware file that begins with its version and taps the upgrade button. */
    private static void upgrade(BleOtaActivity activity, String version) throws Exception {
        // The file has a fixed name in the cache directory, so each call overwrites the previous
        // one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "light.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(version.getBytes());
            // Writes 1000 zero bytes after the version text, so the image holds more than the
            // version.
            out.write(new byte[1000]);
        }
        activity.findViewById(IdRes.selectFileButton).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Answers the chooser that the select button started with RESULT_OK and the file's URI, as
        // if the file had been picked.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        activity.findViewById(IdRes.upgradeButton).performClick();
        // Six seconds cover sending the image and the screen finishing.
        MeshFixture.settle(6000);
    }
}
