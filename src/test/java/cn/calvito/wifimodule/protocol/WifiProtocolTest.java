/*
 * Checks the Wi-Fi frame round trip: frames built by WifiCommandBuilder are read back with
 * WifiDataParser, and placeholder bytes in a light command are filled from the light's fields. A
 * parsed group reply edits the group map of the DataCenter singleton, which the test fills
 * beforehand.
 */
package cn.calvito.wifimodule.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.Arrays;
import cn.calvito.wifimodule.bean.WifiGroups;
import cn.calvito.wifimodule.bean.WifiLight;

@RunWith(RobolectricTestRunner.class)
public class WifiProtocolTest {

    @Test
    public void aBuiltFrameCarriesHeaderCommandAndLengthThatTheParserReadsBack() {
        WifiLight light = LightFactory.createLight(4);
        // 300 bytes need both length bytes (0x012C); a one-byte length would read back as 44. The
        // set first and last bytes show the payload is neither shifted nor cut.
        byte[] payload = new byte[300];
        payload[0] = 0x00;
        payload[299] = 0x7F;
        byte[] frame = WifiCommandBuilder.buildCommand(light, (byte) 0x12, Arrays.bytesToHexString(payload, ""));

        // The first eight frame bytes, as hex, must equal the light's control message.
        assertEquals(light.getControlMessage(), Arrays.bytesToHexString(java.util.Arrays.copyOf(frame, 8), ""));
        assertEquals(0x12, frame[9]);
        assertEquals(300, WifiDataParser.bytesToShort(new byte[]{frame[10], frame[11]}));
        assertArrayEquals(payload, WifiDataParser.extractPayload(frame));
    }

    @Test
    public void placeholdersOfALightCommandKeepTheLightsCurrentValues() {
        WifiLight light = LightFactory.createLight(5);
        light.setCCT_Y(0x11);
        light.setCCT_W(0x22);
        light.setR(0x33);
        light.setG(0x44);
        light.setB(0x55);
        // The five XX pairs become Y, W, R, G and B in order (11 22 33 44 55), and the fixed bytes
        // around them pass through.
        byte[] frame = WifiCommandBuilder.buildLightCommand(light, "02E80302XXXXXXXXXX0703");

        assertArrayEquals(Arrays.hexToBytes("02E80302112233445507" + "03"), WifiDataParser.extractPayload(frame));
    }

    @Test
    public void anEmptyGroupReplyTakesTheLightOutOfEveryGroupItWasIn() {
        WifiLight light = LightFactory.createLight(1);
        light.setMeshAddress(0x6001);
        WifiLight other = LightFactory.createLight(1);
        other.setMeshAddress(0x6002);
        DataCenter.getInstance().getGroups().put(257, group(1, other));
        DataCenter.getInstance().getGroups().put(258, group(2, light));
        DataCenter.getInstance().getGroups().put(259, group(3, light));

        // Flag 01 and command 0x14, then length field 0100 for the one payload byte 00, a group
        // count of zero.
        WifiDataParser.parseWifiData(light, Arrays.hexToBytes("0101020000000000" + "0114" + "0100" + "00"));

        // Groups whose only member was this light are removed, not left empty.
        assertNull(DataCenter.getInstance().getGroups().get(258));
        assertNull(DataCenter.getInstance().getGroups().get(259));
        assertSame(other, DataCenter.getInstance().getGroups().get(257).getmLight().get(0));
    }

    private static WifiGroups group(int id, WifiLight light) {
        WifiGroups group = new WifiGroups();
        group.setGroupId(id);
        group.addDevice(light);
        return group;
    }
}
