/*
 * Checks that a light whose clock is wrong gets set to the phone's time. Replies reach the test
 * through EventNotifier as CodeMessage values, and the observer copies them into the time field.
 * readYear sends a time query, waits, and decodes the year from that field.
 */
package cn.calvito.blemodeule.utils;

import static org.junit.Assert.assertEquals;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.event.CodeMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.blemodeule.TelinkLightService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncUtilsTest {

    /**
     * Holds the last time reply the observer saw, or null until one arrives.
     */
    private byte[] time;

    private int readYear(BaseDevice light) {
        // Cleared so an earlier reply cannot pass for this query; if no reply comes, the read
        // fails.
        time = null;
        light.queryTime();
        MeshFixture.settle(500);
        // The year is stored little-endian in the first two bytes: 0xD0 + 0x07 * 256 = 208 + 1792
        // = 2000.
        return (time[0] & 0xff) + (time[1] & 0xff) * 256;
    }

    @Test
    public void aLightWhoseClockIsOffIsSetToThePhonesTime() {
        TelinkLightService service = MeshFixture.connected();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg instanceof CodeMessage) {
                    time = (byte[]) ((CodeMessage) arg).value;
                }
            }
        };
        EventNotifier.getInstance().addObserver(observer);
        BaseDevice light = DataCenter.getInstance().getDevices().get(1);
        // the light's clock says 2000-01-01 00:00:00
        service.sendCommandNoResponse((byte) 0xE4, 1, new byte[]{(byte) 0xD0, 0x07, 1, 1, 0, 0, 0});
        MeshFixture.settle(300);
        assertEquals(2000, readYear(light));

        // the time page hands the light's time to DataCenter, which checks it through the BLE listener
        DataCenter.getInstance().dispatchDeviceData(light, time);
        MeshFixture.settle(300);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), readYear(light));
        // Removed so the observer does not keep catching replies in later tests.
        EventNotifier.getInstance().deleteObserver(observer);
    }
}
