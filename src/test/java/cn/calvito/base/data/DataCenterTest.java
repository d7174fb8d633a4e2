/*
 * Tests DataCenter's routing with fake Transport listeners that log each call. Requests naming a
 * transport id reach only the listener registered under that id, broadcasts reach every listener,
 * and an id with no listener makes initListener return false. Each test starts and ends with the
 * singleton cleared by reflection, so registrations never leak between tests.
 */
package cn.calvito.base.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.wifimodule.bean.WifiScene;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataCenter hands each request to the listener of the devices' transport (1 Wi-Fi, 2 BLE mesh). */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {

    /** Records what DataCenter asks of one transport. */
    static class Transport extends DataListener {
        final List<String> calls = new ArrayList<>();
        boolean ready;

        /**
         * listenerId is the key DataCenter routes by, and ready is what init reports back, letting
         * a test tell which listener answered initListener.
         */
        Transport(int id, boolean ready) {
            listenerId = id;
            this.ready = ready;
        }

        /**
         * The logged words differ from the method names: "start" stands for queryGroups and "stop"
         * for queryScenes in the expected lists.
         */
        public void queryGroups() { calls.add("start"); }
        public void queryScenes() { calls.add("stop"); }
        public void turnOn(List<BaseDevice> devices) { calls.add("on"); }
        public void turnOff(List<BaseDevice> devices) { calls.add("off"); }
        public boolean init(Context context) { calls.add("init"); return ready; }
        public void onDeviceData(BaseDevice device, byte[] data) { calls.add("data"); }
        public void switchAll(boolean on) { calls.add("all " + on); }
    }

    @Before
    @After
    public void forgetListeners() throws Exception {
        // Setting the private static field instance to null makes the next getInstance build a
        // fresh DataCenter with no listeners. Running this after each test as well keeps later
        // test classes from seeing these fakes.
        Field instance = DataCenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void requestsForOneTransportReachOnlyItsListener() {
        Transport wifi = new Transport(1, true);
        Transport ble = new Transport(2, false);
        DataCenter center = DataCenter.getInstance();
        center.registerListener(wifi);
        center.registerListener(ble);
        List<BaseDevice> none = Collections.emptyList();

        // turnOn names transport 2 and turnOff names transport 1, so each fake logs just one of
        // them. initListener then returns that fake's ready flag: false for 2 and true for 1.
        center.turnOn(2, none);
        center.turnOff(1, none);
        assertFalse(center.initListener(2, RuntimeEnvironment.getApplication()));
        assertTrue(center.initListener(1, RuntimeEnvironment.getApplication()));
        assertEquals(List.of("off", "init"), wifi.calls);
        assertEquals(List.of("on", "init"), ble.calls);
    }

    @Test
    public void broadcastsReachEveryTransport() {
        Transport wifi = new Transport(1, true);
        Transport ble = new Transport(2, true);
        DataCenter center = DataCenter.getInstance();
        center.registerListener(wifi);
        center.registerListener(ble);

        center.queryGroups();
        center.queryScenes();
        // The fakes ignore their arguments, so a null device and an empty frame only test that the
        // data reaches both listeners.
        center.dispatchDeviceData(null, new byte[0]);
        center.switchAll(true);
        List<String> expected = List.of("start", "stop", "data", "all true");
        assertEquals(expected, wifi.calls);
        assertEquals(expected, ble.calls);
    }

    @Test
    public void aTransportWithoutListenerIsNotReadyAndTheLastRegistrationWins() {
        DataCenter center = DataCenter.getInstance();
        assertFalse(center.initListener(3, RuntimeEnvironment.getApplication()));
        Transport first = new Transport(3, false);
        Transport second = new Transport(3, true);
        center.registerListener(first);
        // The second registration under id 3 replaces the first, which therefore logs nothing.
        center.registerListener(second);
        center.turnOn(3, Collections.<BaseDevice>emptyList());
        assertTrue(center.initListener(3, RuntimeEnvironment.getApplication()));
        assertTrue(first.calls.isEmpty());
        assertEquals(List.of("on", "init"), second.calls);
    }

    @Test
    public void clearingWifiDataRemovesEveryWifiScene() {
        DataCenter center = DataCenter.getInstance();
        for (int id = 0; id < 2; id++) {
            WifiScene scene = new WifiScene();
            scene.setSceneId(id);
            center.getScenes().put(scene.getSaveId(), scene);
        }
        center.clearWifiDataAndRefresh();
        assertEquals(0, center.getScenes().size());
    }
}
