// Part of the stand-in for the Gizwits Wi-Fi SDK (not served): a simulated Wi-Fi light on the
// network. It keeps its state (switch, brightness, running mode, colours, mode id, speed) and the
// groups, scenes, alarms, DIY modes and time written to it, applies each "contorlData" frame and
// answers in the byte layouts that wifimodule/protocol/WifiDataParser and bean/WifiLight read.
//
// Frame (both ways): 0-7 header, 8 flag (0x01 = OK in replies), 9 command, 10-11 payload length
// (low byte first), then the payload. Commands 0x11 alarm, 0x12 DIY mode, 0x13 scene, 0x14 group
// and 0x15 time carry a sub-operation as the first payload byte; any other command sets the state
// fields in order: switch (2 = on), brightness 0-1000 (2 bytes), running mode, Y, W, R, G, B,
// mode id, speed. A shorter payload leaves the later fields as they are.
package com.gizwits.gizwifisdk.api;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

final class SimulatedLight {
    private static final int STATE_LEN = 11;

    final int type;
    final byte[] mac;
    /** switch, brightness low, brightness high, running mode, Y, W, R, G, B, mode id, speed. */
    private final byte[] state = {2, (byte) 0xE8, 0x03, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0};
    private final TreeSet<Integer> groups = new TreeSet<>();
    /** id to the 8 bytes written: id, type (bit 7 = enabled), month, week, hour, minute, second, link. */
    private final Map<Integer, byte[]> alarms = new TreeMap<>();
    /** id to the 54 bytes kept per DIY mode: type, speed, count, 35 colour bytes, 16 name bytes. */
    private final Map<Integer, byte[]> modes = new TreeMap<>();
    /** id to 27 bytes: state fields 1-10 when saved, then the 17 bytes written. */
    private final Map<Integer, byte[]> scenes = new TreeMap<>();
    private int timeZone;
    /** Device clock = the machine's clock plus this offset. */
    private long clockOffset;

    SimulatedLight(int type, byte[] mac) {
        this.type = type;
        this.mac = mac;
    }

    /** The "GetStatus" datapoint: 32 bytes. */
    synchronized byte[] status() {
        byte[] body = new byte[20];
        System.arraycopy(mac, 0, body, 3, 6);
        System.arraycopy(state, 0, body, 9, STATE_LEN);
        return frame(0x10, body);
    }

    /**
     * Applies a written frame. Answers the reply frame of a list or time command, or null for a
     * state command (whose answer is the status).
     */
    synchronized byte[] apply(byte[] frame) {
        if (frame == null || frame.length < 12) {
            return null;
        }
        int len = Math.min(((frame[10] & 0xff) | (frame[11] & 0xff) << 8), frame.length - 12);
        byte[] p = Arrays.copyOfRange(frame, 12, 12 + len);
        int cmd = frame[9] & 0xff;
        int op = p.length > 0 ? p[0] & 0xff : -1;
        int id = p.length > 1 ? p[1] & 0xff : 0xFF;
        switch (cmd) {
            case 0x11:
                if (op == 0 && p.length >= 9) {
                    alarms.put(id, Arrays.copyOfRange(p, 1, 9));
                } else if (op == 1) {
                    alarms.remove(id);
                } else if ((op == 3 || op == 4) && alarms.containsKey(id)) {
                    byte[] a = alarms.get(id);
                    a[1] = (byte) (op == 3 ? a[1] | 0x80 : a[1] & 0x7F);
                }
                return listReply(0x11, alarms, op == 2 ? id : 0xFF, true);
            case 0x12:
                if (op == 0 && p.length >= 56) {
                    modes.put(id, Arrays.copyOfRange(p, 2, 56));
                } else if (op == 1) {
                    modes.remove(id);
                }
                return listReply(0x12, modes, op == 2 ? id : 0xFF, false);
            case 0x13:
                if (op == 0 && p.length >= 18) {
                    byte[] scene = new byte[27];
                    System.arraycopy(state, 1, scene, 0, 10);
                    System.arraycopy(p, 1, scene, 10, 17);
                    scenes.put(id, scene);
                } else if (op == 1) {
                    scenes.remove(id);
                } else if (op == 3 && scenes.containsKey(id)) {
                    state[0] = 2;
                    System.arraycopy(scenes.get(id), 0, state, 1, 10);
                    return null;
                }
                return listReply(0x13, scenes, op == 2 ? id : 0xFF, false);
            case 0x14:
                if (op == 0 && p.length > 1) {
                    groups.add(id);
                } else if (op == 1) {
                    groups.remove(id);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(groups.size());
                for (int g : groups) {
                    out.write(g + 1);
                }
                return frame(0x14, out.toByteArray());
            case 0x15:
                if (op == 0 && p.length >= 9) {
                    setClock(p);
                }
                return frame(0x15, clock());
            default:
                System.arraycopy(p, 0, state, 0, Math.min(p.length, STATE_LEN));
                return null;
        }
    }

    /** Count, then the records: alarms get their position first (9 bytes each). */
    private byte[] listReply(int cmd, Map<Integer, byte[]> records, int only, boolean numbered) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = 0;
        for (Map.Entry<Integer, byte[]> e : records.entrySet()) {
            if (only != 0xFF && e.getKey() != only) {
                continue;
            }
            count++;
            if (numbered) {
                out.write(count);
            }
            out.write(e.getValue(), 0, e.getValue().length);
        }
        byte[] body = out.toByteArray();
        byte[] withCount = new byte[body.length + 1];
        withCount[0] = (byte) count;
        System.arraycopy(body, 0, withCount, 1, body.length);
        return frame(cmd, withCount);
    }

    /** p: op, zone, year low, year high, month, day, hour, minute, second. */
    private void setClock(byte[] p) {
        timeZone = p[1] & 0xff;
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set((p[2] & 0xff) | (p[3] & 0xff) << 8, (p[4] & 0xff) - 1, p[5] & 0xff, p[6] & 0xff, p[7] & 0xff, p[8] & 0xff);
        clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
    }

    /** Zone, year low, year high, month, day, hour, minute, second. */
    private byte[] clock() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        int year = c.get(Calendar.YEAR);
        return new byte[]{(byte) timeZone, (byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND)};
    }

    /** Header 0101 0200 01(type-1) 0000, flag 0x01, command, length, payload. */
    private byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[12 + payload.length];
        f[0] = 1;
        f[1] = 1;
        f[2] = 2;
        f[4] = 1;
        f[5] = (byte) (type - 1);
        f[8] = 1;
        f[9] = (byte) cmd;
        f[10] = (byte) payload.length;
        f[11] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, f, 12, payload.length);
        return f;
    }
}
