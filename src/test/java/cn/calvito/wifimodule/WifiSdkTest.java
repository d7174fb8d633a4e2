/*
 * Checks the Wi-Fi session from both sides. With a valid login, WifiCloud.addLight onboards a
 * light that DataCenter then holds and can switch. With a uid and token the cloud never issued,
 * reFreshData publishes exactly one TokenMessage on EventNotifier.
 */
package cn.calvito.wifimodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.event.TokenMessage;
import cn.calvito.wifimodule.bean.WifiLight;
import cn.calvito.wifimodule.light.RGBWifi;

@RunWith(RobolectricTestRunner.class)
public class WifiSdkTest {

    @Test
    public void theSessionPutsBoundLightsIntoDataCenterWhoseSwitchesReachThem() {
        // addLight returns only after DataCenter holds the light under its address, so its online
        // flag and switch state are already set here.
        WifiLight light = WifiCloud.addLight(3);
        assertTrue(light instanceof RGBWifi);
        assertTrue(light.isOnline);
        List<BaseDevice> lights = Collections.<BaseDevice>singletonList(light);

        // Off comes first so the final on check cannot pass just because the light started on;
        // each switch gets 500 ms of looper time for the reply to arrive.
        DataCenter.getInstance().turnOff(1, lights);
        WifiCloud.idle(500);
        assertFalse(light.isOpen());
        DataCenter.getInstance().turnOn(1, lights);
        WifiCloud.idle(500);
        assertTrue(light.isOpen());
    }

    @Test
    public void aRefusedTokenPublishesTheTokenError() {
        // Collects the key of each TokenMessage; the exact list compare at the end also fails if
        // the error is published twice.
        final List<String> keys = new ArrayList<>();
        EventNotifier.getInstance().addObserver(new Observer() {
            public void update(Observable o, Object message) {
                if (message instanceof TokenMessage) {
                    keys.add(((TokenMessage) message).key);
                }
            }
        });
        // Neither value was issued by Cloud, so the refresh is refused.
        MyApplication.getInstance().setUid("nobody");
        MyApplication.getInstance().setToken("expired");
        WifiSdk.reFreshData();
        WifiCloud.idle(100);

        assertEquals(Collections.singletonList("CHECK_TOKEN_ERROR"), keys);
    }
}
