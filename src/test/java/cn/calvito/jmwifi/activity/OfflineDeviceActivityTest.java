/*
 * Checks the offline-device screen. One light is marked offline through a system property and the
 * data is refreshed, so the screen must list that light. After unbind all, both the screen's list
 * and the SDK's device list must be empty.
 */
package cn.calvito.jmwifi.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import cn.calvito.jmwifi.R;
import cn.calvito.wifimodule.WifiCloud;
import cn.calvito.wifimodule.WifiSdk;
import cn.calvito.wifimodule.bean.WifiLight;

import com.gizwits.gizwifisdk.api.GizWifiSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Offline Wi-Fi lights are listed and unbound from the account. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDeviceActivityTest {

    @After
    public void powerOn() {
        // The property outlives the test, so it is cleared afterwards or later tests would see the
        // light as offline.
        System.clearProperty("gizwits.light.offline");
    }

    @Test
    public void listsOfflineLightsAndUnbindsThemAll() {
        WifiLight light = WifiCloud.addLight(5);
        System.setProperty("gizwits.light.offline", light.macAddress);
        // Refreshes and idles before the screen is built, so the list is already filled when it
        // opens.
        WifiSdk.reFreshData();
        WifiCloud.idle(1000);

        final OfflineDeviceActivity activity = Robolectric.buildActivity(OfflineDeviceActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.lv_offline_device);
        assertEquals(1, list.getAdapter().getCount());

        activity.findViewById(R.id.btn_unbind_all).performClick();
        // Unbinding finishes asynchronously, so this polls until both the adapter and the SDK's
        // list are empty.
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 0 && GizWifiSDK.sharedInstance().getDeviceList().isEmpty();
            }
        });
    }
}
