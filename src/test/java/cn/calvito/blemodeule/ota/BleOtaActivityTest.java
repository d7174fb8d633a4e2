package cn.calvito.blemodeule.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.IdRes;
import cn.calvito.blemodeule.MeshFixture;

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
    public void upgradesTheFirmwareOfALightReachedThroughAnother() throws Exception {
        MeshFixture.connected();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "light.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("1.2".getBytes());
            out.write(new byte[1000]);
        }
        Intent intent = new Intent().putExtra("meshaddress", 2);
        ActivityController<BleOtaActivity> controller = Robolectric.buildActivity(BleOtaActivity.class, intent).setup();
        BleOtaActivity activity = controller.get();

        activity.findViewById(IdRes.selectFileButton).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        activity.findViewById(IdRes.upgradeButton).performClick();
        MeshFixture.settle(6000);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        DataCenter.getInstance().getDevices().get(2).getVersion();
        MeshFixture.settle(4000);
        assertEquals("1.2", DataCenter.getInstance().getDevices().get(2).getVersionStr());
    }
}
