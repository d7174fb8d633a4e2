/*
 * Feeds raw reply bytes to DeviceDataParser and checks what lands in DataCenter or on the light.
 * Scene bits become named scenes that contain the light, and an alarm reported twice replaces the
 * earlier entry. A custom-mode colour record appends a mode and puts its colour in the slot the
 * record names.
 */
package cn.calvito.blemodeule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.data.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reply layouts: scene bitmaps (0xC1 0xFF), alarms (0xE7 0xA5) and custom-mode colours (0xC1).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataParserTest {

    @Test
    public void sceneBitsOneToSixteenBecomeScenesHoldingTheLight() {
        // Scenes live in the shared DataCenter, so it is emptied first, or scenes from other tests
        // would change the count.
        DataCenter.getInstance().clearAll();
        BaseDevice light = LightUtils.createLight(3, 7);
        // After the leading 0xFF, each bit stands for one scene, starting with the lowest bit of
        // the first byte. 0x05 sets bits 0 and 2 (scenes 1 and 3), and 0x80 sets bit 7 of the next
        // byte (scene 16).
        DeviceDataParser.parseScenes(new byte[]{(byte) 0xFF, 0x05, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0}, light);

        assertEquals(3, DataCenter.getInstance().getScenes().size());
        assertNotNull(DataCenter.getInstance().getScenes().get(1));
        assertNotNull(DataCenter.getInstance().getScenes().get(3));
        assertNull(DataCenter.getInstance().getScenes().get(2));
        assertEquals("Scene 16", DataCenter.getInstance().getScenes().get(16).getName());
        assertEquals(light, DataCenter.getInstance().getScenes().get(16).getSceneLightList().get(0));
    }

    @Test
    public void anAlarmReportedAgainIsUpdatedNotAdded() {
        BaseDevice light = LightUtils.createLight(3, 7);
        // The two replies match except for bytes 5 and 6, the hour and minute: 7:30, then 8:15.
        DeviceDataParser.parseAlarm(new byte[]{(byte) 0xA5, 2, (byte) 0x81, 0, 0x1F, 7, 30, 0, 0, 1}, light);
        DeviceDataParser.parseAlarm(new byte[]{(byte) 0xA5, 2, (byte) 0x81, 0, 0x1F, 8, 15, 0, 0, 1}, light);

        // Still one alarm, now holding the second time.
        assertEquals(1, light.getAlarmBeanList().size());
        assertEquals(8, light.getAlarmBeanList().get(0).getTime_hour());
        assertEquals(15, light.getAlarmBeanList().get(0).getTime_min());
    }

    @Test
    public void aCustomModeColourGoesToItsModeAndSlot() {
        BaseDevice light = LightUtils.createLight(3, 7);
        // A new light may already carry modes, so the parsed mode is expected at the old size.
        int before = light.getModeList().size();
        // mode 1, colour mode 2 speed 3, colour 1 of 2, brightness 50, R G B 10 20 30
        DeviceDataParser.applyModeData(new byte[]{1, 0x23, 0x12, 50, 10, 20, 30, 0, 0, 0}, light);

        assertEquals(before + 1, light.getModeList().size());
        LightMode mode = light.getModeList().get(before);
        assertEquals(1, (int) mode.getModeId());
        assertEquals(2, mode.getColorSum());
        // Index 1, taken from the high nibble of 0x12, is the slot that receives R 10 and B 30.
        assertEquals(10, mode.ColorBeanList.get(1).color_R);
        assertEquals(30, mode.ColorBeanList.get(1).color_B);
    }
}
