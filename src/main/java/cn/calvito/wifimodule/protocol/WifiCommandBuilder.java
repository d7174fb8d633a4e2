package cn.calvito.wifimodule.protocol;

import cn.calvito.base.utils.Arrays;
import cn.calvito.wifimodule.bean.WifiLight;

/**
 * Builds the frames WifiLight writes as "contorlData", in the layout WifiDataParser reads: bytes 0-7
 * the header from WifiLight.getControlMessage(), byte 8 the flag, byte 9 the command, bytes 10-11
 * the payload length (low byte first), then the payload.
 */
public class WifiCommandBuilder {

    /**
     * Flag of a frame sent by the app; a reply carries 0x01 when the light did it.
     */
    public static final byte FLAG_REQUEST = 0x00;
    /**
     * Command of the light state: its payload follows status bytes 21-31 (switch, brightness,
     * running mode, Y, W, R, G, B, mode id, speed).
     */
    public static final byte CMD_LIGHT = 0x10;

    public static byte[] buildCommand(WifiLight light, byte cmd, String hexPayload) {
        byte[] header = Arrays.hexToBytes(light.getControlMessage());
        byte[] payload = Arrays.hexToBytes(hexPayload);
        byte[] frame = new byte[12 + payload.length];
        System.arraycopy(header, 0, frame, 0, 8);
        frame[8] = FLAG_REQUEST;
        frame[9] = cmd;
        frame[10] = (byte) payload.length;
        frame[11] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 12, payload.length);
        return frame;
    }

    /**
     * A payload byte written "XX" keeps the light's current value of that field, so a colour
     * command leaves Y and W as they are and a mode command leaves Y, W, R, G and B.
     */
    public static byte[] buildLightCommand(WifiLight light, String hexPayload) {
        int[] current = {0, 0, 0, 0, light.getCCT_Y(), light.getCCT_W(), light.getR(), light.getG(), light.getB()};
        StringBuilder hex = new StringBuilder(hexPayload);
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            if (hex.charAt(i) == 'X') {
                hex.replace(i, i + 2, String.format("%02X", current[i / 2] & 0xff));
            }
        }
        return buildCommand(light, CMD_LIGHT, hex.toString());
    }
}
