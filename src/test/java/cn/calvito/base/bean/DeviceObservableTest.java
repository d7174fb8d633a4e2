/*
 * Checks how a BLELight notifies BleDeviceObserver objects: adding the same observer twice,
 * removing one or all observers, and the change type passed. It also checks that serializing the
 * light does not try to write its observers.
 */
package cn.calvito.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cn.calvito.blemodeule.bean.BLELight;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A light tells its observers what changed (1 state, 2 alarm), and they are not saved with it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceObservableTest {

    static class Screen implements BleDeviceObserver {
        final List<Integer> types = new ArrayList<>();
        DeviceObservable from;

        @Override
        public void update(DeviceObservable o, Object arg, int type) {
            from = o;
            types.add(type);
        }
    }

    @Test
    public void observersHearEachChangeWithItsTypeUntilRemoved() {
        BLELight light = new BLELight();
        Screen page = new Screen();
        Screen list = new Screen();
        light.addObserver(page);
        // Adding the same observer twice still gives one notification per change, as the two-entry
        // list below shows.
        light.addObserver(page);
        light.addObserver(list);

        light.changeLightBright(40);
        light.addAlarmToList(new AlarmBean(1));
        assertEquals(List.of(1, 2), page.types);
        assertSame(light, page.from);

        light.deleteObserver(page);
        // Turning the light off is a state change, type 1, heard only by list now that page is
        // removed.
        light.setOpen(false);
        assertEquals(List.of(1, 2), page.types);
        assertEquals(List.of(1, 2, 1), list.types);

        light.deleteObservers();
        light.changeLightBright(50);
        assertEquals(3, list.types.size());
    }

    @Test
    public void aLightWithObserversIsSavedWithoutThem() throws Exception {
        BLELight light = new BLELight();
        light.setName("Hall");
        light.addObserver(new Screen());
        // Screen is not Serializable, so writeObject would throw NotSerializableException if the
        // observers were part of the written state. The test passes by not throwing.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(light);
    }
}
