/*
 * Stand-in for the Telink BLE mesh SDK (not served): the phone's Bluetooth link to the lights in
 * range, and those lights, simulated (SimulatedLight). Everything happens on the main looper and
 * reaches the LightService (onNotify, onEvent) a few milliseconds later.
 *
 * Setting: the system property "telink.lights" lists the lights in range, one entry per light, each
 * the light's type (1 W, 2 WY, 3 RGB, 4 RGBW, 5 RGBWY), e.g. "4,2,1"; default "4,2". They start
 * factory-fresh: mesh "telink_mesh1"/"123", address = their number (1, 2, ...), MAC
 * 02:00:00:00:00:<number>, firmware "1.0". They live as long as this adapter.
 *
 * DeviceInfo.status numbers reported (DeviceEvent "...EVENT_STATUS_CHANGED"): 0 connecting,
 * 1 connected, 3 logged in, 4 disconnected, 10 mesh update done, 12 mesh update failed,
 * 50 OTA done, 51 OTA failed, 52 OTA progress (OtaDeviceInfo.progress), 60 firmware version read
 * (firmwareRevision), 61 firmware version not read. A scan with Bluetooth switched off reports a
 * MeshEvent "...EVENT_ERROR".
 */
package com.telink.bluetooth.light;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.telink.bluetooth.LeBluetooth;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.LeScanEvent;
import com.telink.bluetooth.event.MeshEvent;
import com.telink.util.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the simulated lights in a list built once from the setting and runs every operation as a
 * task on a main-looper Handler, so all state is touched from that one thread. Operations that
 * start a session increment session, and later() drops any delayed step whose session is no longer
 * current, so a newer connect, scan, update, OTA or idleMode cancels an older one's pending steps.
 * Connecting goes through link(), which reports connecting and connected one and two hops later,
 * then checks the mesh name and password before logging in and running the next step. sendCommand
 * applies a command to each addressed light of the logged-in mesh and reports the changed ones
 * online. Replies and online reports go through notifyFrom, which spaces them at least 10 ms apart
 * through nextReply and delivers them only if a service is set and the same light is still
 * connected and logged in to the same mesh. Status changes go to the service at once as
 * DeviceEvents.
 */
public class LightAdapter {

    public static final String SETTING = "telink.lights";
    static final String FACTORY_NAME = "telink_mesh1";
    static final String FACTORY_PASSWORD = "123";

    /** Milliseconds a hop over the radio takes. */
    private static final int HOP = 30;
    /** Milliseconds between two lights seen by a scan (one advertising round). */
    private static final int ADVERTISING = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SimulatedLight> lights = new ArrayList<>();
    private LightService service;

    private SimulatedLight connected;
    private String loginName;
    private String loginPassword;
    private boolean loggedIn;
    /** Bumped by idleMode: scans, updates, connects and OTAs of an older session stop. */
    private int session;
    /** Time the next reply may arrive at, so replies keep their order. */
    private long nextReply;

    public LightAdapter() {
        String setting = System.getProperty(SETTING, "4,2");
        int number = 0;
        for (String entry : setting.split(",")) {
            try {
                int type = Integer.parseInt(entry.trim());
                if (type >= 1 && type <= 5) {
                    number++;
                    lights.add(new SimulatedLight(String.format("02:00:00:00:00:%02X", number), number, type));
                }
            } catch (NumberFormatException ignored) {
                // not a light
            }
        }
    }

    public void start(Context context) {
        if (context instanceof LightService) {
            service = (LightService) context;
        }
    }

    void stop() {
        handler.removeCallbacksAndMessages(null);
        service = null;
    }

    // ---- the link ----

    void idleMode(final boolean disconnect) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                session++;
                if (disconnect) {
                    dropLink();
                }
            }
        });
    }

    void disconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dropLink();
            }
        });
    }

    boolean connect(final String macAddress, final int timeoutSeconds) {
        final SimulatedLight light = radioOn() ? find(macAddress) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                final int mySession = ++session;
                dropLink();
                if (light == null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mySession == session) {
                                status(null, 4);
                            }
                        }
                    }, timeoutSeconds * 1000L);
                    return;
                }
                link(light, mySession, null, null, null);
            }
        });
        return light != null;
    }

    boolean autoConnect(final String meshName, final String password) {
        SimulatedLight found = null;
        for (SimulatedLight light : radioOn() ? lights : new ArrayList<SimulatedLight>()) {
            if (light.meshName.equals(meshName) && (found == null || light.address < found.address)) {
                found = light;
            }
        }
        final SimulatedLight light = found;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn && connected == light && meshName.equals(loginName) && password.equals(loginPassword)) {
                    return;
                }
                int mySession = ++session;
                dropLink();
                if (light != null) {
                    link(light, mySession, meshName, password, new Runnable() {
                        @Override
                        public void run() {
                            reportOnline(meshLights());
                        }
                    });
                }
            }
        });
        return light != null;
    }

    /**
     * Connects (0, 1) and, with a mesh name, logs in (3, or 4 and failed when the light is not on
     * that mesh), then runs next.
     */
    private void link(final SimulatedLight light, final int mySession, final String meshName,
                      final String password, final Runnable next) {
        link(light, mySession, meshName, password, next, null);
    }

    private void link(final SimulatedLight light, final int mySession, final String meshName,
                      final String password, final Runnable next, final Runnable failed) {
        later(HOP, mySession, new Runnable() {
            @Override
            public void run() {
                connected = light;
                status(light, 0);
            }
        });
        later(2 * HOP, mySession, new Runnable() {
            @Override
            public void run() {
                status(light, 1);
                if (meshName == null) {
                    return;
                }
                if (!light.meshName.equals(meshName) || !light.password.equals(password)) {
                    dropLink();
                    if (failed != null) {
                        failed.run();
                    }
                    return;
                }
                loggedIn = true;
                loginName = meshName;
                loginPassword = password;
                status(light, 3);
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    private void dropLink() {
        SimulatedLight was = connected;
        connected = null;
        loggedIn = false;
        if (was != null) {
            status(was, 4);
        }
    }

    // ---- scan ----

    void startScan(final LeScanParameters params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final int mySession = ++session;
                if (!radioOn()) {
                    event(new MeshEvent(MeshEvent.ERROR));
                    return;
                }
                int round = 0;
                for (final SimulatedLight light : new ArrayList<>(lights)) {
                    if (!seenBy(light, params)) {
                        continue;
                    }
                    round++;
                    later(round * ADVERTISING - ADVERTISING / 2, mySession, new Runnable() {
                        @Override
                        public void run() {
                            if (lights.contains(light) && seenBy(light, params)) {
                                event(new LeScanEvent(LeScanEvent.LE_SCAN, light.info(0)));
                            }
                        }
                    });
                }
                later(params.timeoutSeconds * 1000L, mySession, new Runnable() {
                    @Override
                    public void run() {
                        session++;
                        event(new LeScanEvent(LeScanEvent.LE_SCAN_TIMEOUT, null));
                    }
                });
            }
        });
    }

    private static boolean seenBy(SimulatedLight light, LeScanParameters params) {
        boolean named = light.meshName.equals(params.meshName) || light.meshName.equals(params.outOfMeshName);
        return named && (!params.scanMode || light.fresh);
    }

    // ---- mesh update ----

    void updateMesh(final LeUpdateParameters params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int mySession = ++session;
                dropLink();
                if (params.devices.length == 0) {
                    return;
                }
                final DeviceInfo info = params.devices[0];
                final SimulatedLight light = radioOn() ? find(info.macAddress) : null;
                final Runnable failed = new Runnable() {
                    @Override
                    public void run() {
                        info.status = 12;
                        event(new DeviceEvent(DeviceEvent.STATUS_CHANGED, info));
                    }
                };
                if (light == null) {
                    later(HOP, mySession, failed);
                    return;
                }
                link(light, mySession, params.oldMeshName, params.oldPassword, new Runnable() {
                    @Override
                    public void run() {
                        light.meshName = params.newMeshName;
                        light.password = params.newPassword;
                        light.address = info.meshAddress & 0xFFFF;
                        light.fresh = false;
                        loginName = light.meshName;
                        loginPassword = light.password;
                        status(light, 10);
                        reportOnline(Collections.singletonList(light));
                    }
                }, failed);
            }
        });
    }

    // ---- firmware ----

    boolean getFirmwareVersion() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected != null) {
                    status(connected, 60);
                } else {
                    status(null, 61);
                }
            }
        });
        return true;
    }

    void startOta(final LeOtaParameters params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final int mySession = ++session;
                final OtaDeviceInfo ota = params.device;
                final SimulatedLight light = ota == null ? null : find(ota.macAddress);
                if (light == null || ota.firmware == null || ota.firmware.length == 0
                        || !light.meshName.equals(params.meshName) || !light.password.equals(params.password)) {
                    later(HOP, mySession, new Runnable() {
                        @Override
                        public void run() {
                            status(light, 51);
                        }
                    });
                    return;
                }
                final Manufacture manufacture = Manufacture.getDefault();
                final int packet = Math.max(1, manufacture.otaSize);
                Runnable send = new Runnable() {
                    int sent;

                    @Override
                    public void run() {
                        if (mySession != session || connected != light) {
                            return;
                        }
                        sent = Math.min(ota.firmware.length, sent + packet);
                        int progress = (int) (100L * sent / ota.firmware.length);
                        if (progress != ota.progress) {
                            ota.progress = progress;
                            fill(ota, light, 52);
                            event(new DeviceEvent(DeviceEvent.STATUS_CHANGED, ota));
                        }
                        if (sent < ota.firmware.length) {
                            handler.postDelayed(this, Math.max(1, manufacture.otaDelay));
                            return;
                        }
                        light.installFirmware(ota.firmware);
                        status(light, 50);
                        // The light restarts on its new firmware, which drops the link.
                        later(HOP, mySession, new Runnable() {
                            @Override
                            public void run() {
                                dropLink();
                            }
                        });
                    }
                };
                ota.progress = 0;
                if (connected == light) {
                    handler.postDelayed(send, HOP);
                } else {
                    dropLink();
                    link(light, mySession, params.meshName, params.password, send);
                }
            }
        });
    }

    // ---- commands ----

    boolean sendCommand(final byte opcode, final int address, final byte[] params) {
        final byte[] copy = params == null ? new byte[0] : params.clone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected == null || !loggedIn) {
                    return;
                }
                List<SimulatedLight> changed = new ArrayList<>();
                for (SimulatedLight light : meshLights()) {
                    if (!light.isAddressed(address & 0xFFFF)) {
                        continue;
                    }
                    List<byte[]> replies = new ArrayList<>();
                    int replyOpcode = light.apply(opcode & 0xFF, copy, replies);
                    for (byte[] reply : replies) {
                        notifyFrom(light.address, replyOpcode, reply);
                    }
                    if (light.leftAddress != 0) {
                        // kicked out: the mesh reports it offline
                        notifyFrom(0, 0xDC, new byte[]{(byte) light.leftAddress, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                        light.leftAddress = 0;
                        if (light == connected) {
                            dropLink();
                        }
                    } else if (light.stateChanged) {
                        changed.add(light);
                    }
                }
                reportOnline(changed);
            }
        });
        return connected != null && loggedIn;
    }

    // ---- helpers ----

    private static boolean radioOn() {
        return LeBluetooth.getInstance().isEnabled();
    }

    private List<SimulatedLight> meshLights() {
        List<SimulatedLight> list = new ArrayList<>();
        for (SimulatedLight light : lights) {
            if (loggedIn && light.meshName.equals(loginName) && light.password.equals(loginPassword)) {
                list.add(light);
            }
        }
        return list;
    }

    private SimulatedLight find(String macAddress) {
        for (SimulatedLight light : lights) {
            if (light.macAddress.equals(macAddress)) {
                return light;
            }
        }
        return null;
    }

    /** Online status (0xDC), two lights a packet, from the connected light (source 0). */
    private void reportOnline(List<SimulatedLight> list) {
        for (int i = 0; i < list.size(); i += 2) {
            byte[] params = new byte[10];
            list.get(i).onlineStatus(params, 0);
            if (i + 1 < list.size()) {
                list.get(i + 1).onlineStatus(params, 4);
            }
            notifyFrom(0, 0xDC, params);
        }
    }

    private void notifyFrom(final int src, final int opcode, final byte[] params) {
        final SimulatedLight via = connected;
        final String mesh = loginName;
        long now = SystemClock.uptimeMillis();
        nextReply = Math.max(now + HOP, nextReply + 10);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (service != null && connected == via && via != null && loggedIn && mesh.equals(loginName)) {
                    service.onNotify(new LightPeripheral(connected.macAddress, connected.address), 0, opcode, src, params);
                }
            }
        }, nextReply);
    }

    private void status(SimulatedLight light, int status) {
        DeviceInfo info = light == null ? new DeviceInfo() : light.info(status);
        info.status = status;
        event(new DeviceEvent(DeviceEvent.STATUS_CHANGED, info));
    }

    private static void fill(DeviceInfo info, SimulatedLight light, int status) {
        info.macAddress = light.macAddress;
        info.meshAddress = light.address;
        info.meshName = light.meshName;
        info.deviceName = light.meshName;
        info.firmwareRevision = light.version;
        info.status = status;
    }

    private void event(final Event<String> event) {
        if (service != null) {
            service.onEvent(event);
        }
    }

    private void later(long delay, final int mySession, final Runnable task) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mySession == session) {
                    task.run();
                }
            }
        }, delay);
    }
}
