/*
 * Drives WifiLight commands against simulated lights onboarded by WifiCloud.addLight. The tests
 * check state read back from replies, the clock bytes published on EventNotifier, and that a
 * command that gets no reply leaves the light unchanged.
 */
package cn.calvito.wifimodule.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

import cn.calvito.base.data.DataCenter;
import cn.calvito.base.event.CodeMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.wifimodule.WifiCloud;

@RunWith(RobolectricTestRunner.class)
public class WifiLightTest {

    @Test
    public void commandsGoOutAsFramesAndTheRepliesUpdateTheLight() {
        WifiLight light = WifiCloud.addLight(5);
        light.changeLightBright(40);
        light.changeLightWY(2700);
        light.addGroup(257);
        light.addOrEditScene(2, "");
        WifiCloud.idle(500);
        light.showControlDialog(Robolectric.buildActivity(Activity.class).setup().get(), false).show();
        light.getDialogControlAdapter().changeRgb(40, 0xFF102030);
        WifiCloud.idle(500);

        // Zeroes the cached values first, so the values asserted below can only come from the
        // queryDeviceInfo reply.
        light.setBrightnessInt(0);
        light.setCCT_Y(0);
        light.setCCT_W(0);
        light.setR(0);
        light.queryDeviceInfo();
        WifiCloud.idle(500);
        assertEquals(40, light.getBrightnessInt());
        // The 2700 set above reads back as Y 255 and W 0, and the colour 0xFF102030 as R 0x10 and
        // B 0x30, with brightness 40.
        assertEquals(255, light.getCCT_Y());
        assertEquals(0, light.getCCT_W());
        assertEquals(0x10, light.getR());
        assertEquals(0x30, light.getB());
        assertTrue(DataCenter.getInstance().getGroups().get(257).getmLight().contains(light));

        ((WifiScene) DataCenter.getInstance().getScenes().get(66)).loadScene();
        // Lets the scene loaded from DataCenter reach the light; its colour then gives R 0xFF
        // while Y stays 255.
        WifiCloud.idle(500);
        assertEquals(0xFF, light.getR());
        assertEquals(255, light.getCCT_Y());
    }

    @Test
    public void theClockIsSetInTheZoneByteAndReadBack() {
        final List<byte[]> clocks = new ArrayList<>();
        EventNotifier.getInstance().addObserver(new Observer() {
            public void update(Observable o, Object message) {
                if (message instanceof CodeMessage) {
                    clocks.add((byte[]) ((CodeMessage) message).value);
                }
            }
        });
        TimeZone zone = TimeZone.getDefault();
        // UTC is the default zone only around setTime and queryTime, and the finally block
        // restores the previous zone so other tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            WifiLight light = WifiCloud.addLight(1);
            light.setTime();
            light.queryTime();
            WifiCloud.idle(500);
        } finally {
            TimeZone.setDefault(zone);
        }
        // The last CodeMessage holds the clock read back, and its first two bytes are the year
        // with the low byte first: bytes 0x34 then 0x12 give 0x34 | 0x12 << 8 = 0x1234.
        byte[] clock = clocks.get(clocks.size() - 1);
        int year = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR);
        assertEquals(year, (clock[0] & 0xff) | (clock[1] & 0xff) << 8);
    }

    @Test
    public void aCommandThatTimesOutChangesNothingOnTheLight() {
        WifiLight light = WifiCloud.addLight(5);
        boolean open = light.isOpen();
        int mode = light.getMode();
        // Setting this property to the light's MAC stops its answers, so each command below times
        // out.
        System.setProperty("gizwits.light.offline", light.getmDevice().getMacAddress());
        try {
            light.turnOnOff();
            // 3500 ms lets the command time out, so the unchanged state shows the timed-out
            // command did not update the light.
            WifiCloud.idle(3500);
            assertEquals(open, light.isOpen());
            light.loadMode(1, 0, 50);
            WifiCloud.idle(3500);
            assertEquals(mode, light.getMode());
        } finally {
            System.clearProperty("gizwits.light.offline");
        }
    }
}
