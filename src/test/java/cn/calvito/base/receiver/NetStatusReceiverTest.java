/*
 * Sends two Wi-Fi state broadcasts straight to NetStatusReceiver.onReceive. A listener registered
 * through the receiver's static addListener counts the Wi-Fi-enabled callbacks after each one.
 */
package cn.calvito.base.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Wi-Fi-enabled callback comes when Wi-Fi is turned on, not when it is turned off. */
@RunWith(RobolectricTestRunner.class)
public class NetStatusReceiverTest {

    /**
     * A listener that ignores network type changes and only counts onWifiEnabled calls.
     */
    static class Counter implements NetStatusListener {
        int enabled;

        public void onNetTypeChanged(int type) {
        }

        public void onWifiEnabled() {
            enabled++;
        }
    }

    /**
     * Builds the system Wi-Fi state broadcast, carrying the given WifiManager state in its extra.
     */
    static Intent wifiState(int state) {
        return new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state);
    }

    @Test
    public void wifiEnabledIsReportedOnlyWhenWifiIsTurnedOn() {
        Counter counter = new Counter();
        // The listener is registered through a static method, so the finally block removes it even
        // when an assertion fails.
        NetStatusReceiver.addListener(counter);
        try {
            NetStatusReceiver receiver = new NetStatusReceiver();
            receiver.onReceive(RuntimeEnvironment.getApplication(), wifiState(WifiManager.WIFI_STATE_DISABLED));
            // The disabled state must leave the count at 0, and the enabled state must raise it to
            // exactly 1.
            assertEquals(0, counter.enabled);
            receiver.onReceive(RuntimeEnvironment.getApplication(), wifiState(WifiManager.WIFI_STATE_ENABLED));
            assertEquals(1, counter.enabled);
        } finally {
            NetStatusReceiver.removeListener(counter);
        }
    }
}
