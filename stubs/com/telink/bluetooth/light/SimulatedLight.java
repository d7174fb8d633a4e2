/*
 * Stand-in for the Telink BLE mesh SDK (not served): one simulated light in range. It keeps its
 * mesh membership, state, groups, scenes, alarms, custom modes, clock and firmware, applies the
 * commands addressed to it and builds its replies in the byte layouts the app reads.
 */
package com.telink.bluetooth.light;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class SimulatedLight {

    private static final int MAX_GROUPS = 10;

    final String macAddress;
    final int type;
    private final int factoryAddress;
    String meshName = LightAdapter.FACTORY_NAME;
    String password = LightAdapter.FACTORY_PASSWORD;
    int address;
    /** Never moved onto a mesh since it left the factory (or was last kicked out). */
    boolean fresh = true;
    String version = "1.0";

    /** Set by apply when the state that the online status shows changed. */
    boolean stateChanged;
    /** Set by apply to the address the light had when it was kicked out of the mesh, else 0. */
    int leftAddress;

    /** on, brightness, R, G, B, Y (warm), W (cool), mode (0xFF = none), speed */
    private int[] state = {1, 100, 0, 0, 0, 255, 255, 0xFF, 0};
    private final List<Integer> groups = new ArrayList<>();
    private final Map<Integer, int[]> scenes = new TreeMap<>();
    private final Map<Integer, byte[]> alarms = new TreeMap<>();
    private final Map<Integer, TreeMap<Integer, byte[]>> modes = new TreeMap<>();
    private long clockOffset;

    SimulatedLight(String macAddress, int address, int type) {
        this.macAddress = macAddress;
        this.factoryAddress = address;
        this.address = address;
        this.type = type;
    }

    DeviceInfo info(int status) {
        DeviceInfo info = new DeviceInfo();
        info.macAddress = macAddress;
        info.meshAddress = address;
        info.meshName = meshName;
        info.deviceName = meshName;
        info.firmwareRevision = version;
        info.productUUID = type;
        info.status = status;
        return info;
    }

    /** One online-status entry: address, online, brightness, type << 4 | (0 on, 1 off). */
    void onlineStatus(byte[] params, int offset) {
        params[offset] = (byte) address;
        params[offset + 1] = 1;
        params[offset + 2] = (byte) state[1];
        params[offset + 3] = (byte) (type << 4 | (state[0] == 1 ? 0 : 1));
    }

    boolean isAddressed(int destination) {
        if (destination == 0xFFFF) {
            return true;
        }
        if ((destination & 0x8000) != 0) {
            return groups.contains(destination & 0xFF);
        }
        return destination == address;
    }

    /** Firmware images that begin with their version (digits, letters and dots) give the light that version. */
    void installFirmware(byte[] firmware) {
        StringBuilder v = new StringBuilder();
        for (int i = 0; i < firmware.length && i < 8; i++) {
            char c = (char) firmware[i];
            if ((c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && c != '.') {
                break;
            }
            v.append(c);
        }
        if (v.length() > 0 && v.toString().replace(".", "").length() > 0) {
            version = v.toString();
        }
    }

    /**
     * Applies one command; replies (their params) are added to replies, and the opcode they carry
     * is returned.
     */
    int apply(int opcode, byte[] p, List<byte[]> replies) {
        int[] before = state.clone();
        int replyOpcode = 0;
        switch (opcode) {
            case 0xF0: // on/off; no params toggles
                state[0] = p.length == 0 ? 1 - state[0] : (p[0] != 0 ? 1 : 0);
                break;
            case 0xF1: // brightness, R, G, B, Y, W, music, flag (1 = brightness only)
                if (p.length >= 8) {
                    state[0] = 1;
                    state[1] = p[0] & 0xFF;
                    if (p[7] != 1) {
                        for (int i = 1; i <= 5; i++) {
                            state[i + 1] = p[i] & 0xFF;
                        }
                        state[7] = 0xFF;
                    }
                }
                break;
            case 0xF2: // mode, speed, brightness
                if (p.length >= 3) {
                    state[0] = 1;
                    state[7] = p[0] & 0xFF;
                    state[8] = p[1] & 0xFF;
                    state[1] = p[2] & 0xFF;
                }
                break;
            case 0xF3: // a custom mode's colour frame; {id, 0xFF} deletes the mode
                if (p.length == 2 && (p[1] & 0xFF) == 0xFF) {
                    modes.remove(p[0] & 0xFF);
                } else if (p.length >= 3) {
                    TreeMap<Integer, byte[]> colours = modes.get(p[0] & 0xFF);
                    if (colours == null) {
                        colours = new TreeMap<>();
                        modes.put(p[0] & 0xFF, colours);
                    }
                    colours.put((p[2] >> 4) & 0x0F, pad(p));
                    // the frame carries the mode's colour count: frames at or past it go
                    colours.tailMap(p[2] & 0x0F).clear();
                }
                break;
            case 0xC0: // no params: which scenes; else the colour frames of mode p[2]
                replyOpcode = 0xC1;
                if (p.length < 3) {
                    byte[] r = new byte[10];
                    r[0] = (byte) 0xFF;
                    for (int id : scenes.keySet()) {
                        r[id <= 8 ? 1 : 2] |= (byte) (1 << ((id - 1) % 8));
                    }
                    replies.add(r);
                } else {
                    Map<Integer, byte[]> colours = modes.get(p[2] & 0xFF);
                    if (colours == null) {
                        replies.add(new byte[10]);
                    } else {
                        replies.addAll(colours.values());
                    }
                }
                break;
            case 0xD7: // {1 add / 0 remove, group id, 0x80}
                if (p.length >= 2) {
                    Integer id = p[1] & 0xFF;
                    if (p[0] == 0) {
                        groups.remove(id);
                    } else if (!groups.contains(id) && groups.size() < MAX_GROUPS) {
                        groups.add(id);
                    }
                }
                break;
            case 0xDD: // which groups: their ids, the rest 0xFF
                replyOpcode = 0xD4;
                byte[] g = new byte[MAX_GROUPS];
                java.util.Arrays.fill(g, (byte) 0xFF);
                for (int i = 0; i < groups.size(); i++) {
                    g[i] = (byte) (int) groups.get(i);
                }
                replies.add(g);
                break;
            case 0xE0: // {0xFF, 0xFF}: every light tells its address
                replyOpcode = 0xE1;
                replies.add(new byte[]{(byte) address, 0});
                break;
            case 0xE3: // kicked out: back to the factory
                leftAddress = address;
                meshName = LightAdapter.FACTORY_NAME;
                password = LightAdapter.FACTORY_PASSWORD;
                address = factoryAddress;
                fresh = true;
                groups.clear();
                scenes.clear();
                alarms.clear();
                modes.clear();
                break;
            case 0xE4: // set the clock: year low, year high, month, day, hour, minute, second
                if (p.length >= 7) {
                    Calendar c = Calendar.getInstance();
                    c.set((p[0] & 0xFF) | (p[1] & 0xFF) << 8, (p[2] & 0xFF) - 1, p[3] & 0xFF,
                            p[4] & 0xFF, p[5] & 0xFF, p[6] & 0xFF);
                    c.set(Calendar.MILLISECOND, 0);
                    clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
                }
                break;
            case 0xE6: // the alarms, one reply each: 0xA5, id, type, month, week, hour, minute, second, mode, count
                replyOpcode = 0xE7;
                for (byte[] a : alarms.values()) {
                    replies.add(new byte[]{(byte) 0xA5, a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8],
                            (byte) alarms.size()});
                }
                if (alarms.isEmpty()) {
                    replies.add(new byte[10]);
                }
                break;
            case 0xE7: // alarm: {0 add / 2 edit, id, type, month, week, hour, minute, second, mode, speed},
                // {1, id} delete, {3, id} enable, {4, id} disable
                if (p.length >= 2) {
                    int id = p[1] & 0xFF;
                    byte[] a = alarms.get(id);
                    if ((p[0] == 0 || p[0] == 2) && p.length >= 10) {
                        alarms.put(id, p.clone());
                    } else if (p[0] == 1) {
                        alarms.remove(id);
                    } else if (a != null && (p[0] == 3 || p[0] == 4)) {
                        a[2] = (byte) (p[0] == 3 ? a[2] | 0x80 : a[2] & 0x7F);
                    }
                }
                break;
            case 0xE8: // the clock
                replyOpcode = 0xE9;
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
                int year = c.get(Calendar.YEAR);
                replies.add(new byte[]{(byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1),
                        (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                        (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)});
                break;
            case 0xEA: // state (last byte 0), then version (NUL-terminated, last byte 1)
                replyOpcode = 0xEB;
                replies.add(new byte[]{(byte) (type << 4 | (state[0] == 1 ? 0 : 1)), (byte) state[1],
                        (byte) state[2], (byte) state[3], (byte) state[4], (byte) state[5], (byte) state[6],
                        (byte) state[7], (byte) state[8], 0});
                byte[] v = new byte[10];
                byte[] text = version.getBytes();
                System.arraycopy(text, 0, v, 0, Math.min(8, text.length));
                v[9] = 1;
                replies.add(v);
                break;
            case 0xEE: // {1, id} keep the present state as scene id; {0, id} forget it
                if (p.length >= 2) {
                    if (p[0] == 0) {
                        scenes.remove(p[1] & 0xFF);
                    } else if ((p[1] & 0xFF) >= 1 && (p[1] & 0xFF) <= 16) {
                        scenes.put(p[1] & 0xFF, state.clone());
                    }
                }
                break;
            case 0xEF: // load scene id
                if (p.length >= 1 && scenes.containsKey(p[0] & 0xFF)) {
                    state = scenes.get(p[0] & 0xFF).clone();
                }
                break;
            default:
                break;
        }
        stateChanged = !java.util.Arrays.equals(before, state);
        return replyOpcode;
    }

    private static byte[] pad(byte[] p) {
        return java.util.Arrays.copyOf(p, Math.max(10, p.length));
    }
}
