package cn.calvito.jmwifi.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.jmwifi.R;
import cn.calvito.wifimodule.WifiCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device screen drives a Wi-Fi light through the cloud stand-in the same way. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityWifiTest {

    static void readBack(BaseDevice light) {
        light.setR(0);
        light.setG(0);
        light.setB(0);
        light.queryDeviceInfo();
        WifiCloud.idle(1000);
    }

    @Test
    public void colourPageSetsTheColourAndSwitchesAWifiLight() {
        BaseDevice light = WifiCloud.addLight(3);
        View page = DeviceInfoActivityTest.page(DeviceInfoActivityTest.open(light.meshAddress), 0);

        page.findViewById(R.id.iv_device_rgb_3).performClick();
        WifiCloud.idle(1000);
        readBack(light);
        assertEquals(0, light.getR());
        assertEquals(255, light.getB());

        page.findViewById(R.id.iv_turn_on_off).performClick();
        WifiCloud.idle(1000);
        readBack(light);
        assertFalse(light.isOpen());
    }
}
