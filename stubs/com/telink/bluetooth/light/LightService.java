/*
 * Stand-in for the Telink BLE mesh SDK (not served): the Android service that owns the phone's
 * Bluetooth link to the mesh. The work is done by its LightAdapter (a simulation of the lights in
 * range, see LightAdapter); this class is the app's entry point to it.
 *
 * What comes back arrives on the main looper, some milliseconds later:
 * - every notification of a light, as onNotify(connected light, mode, opcode, source address,
 *   params), which the subclass overrides;
 * - every event (scan results, status changes, mesh errors), as onEvent(Event<String>), which a
 *   subclass overrides to pass the events on to the app's listeners. Event types are the
 *   constants in LeScanEvent, DeviceEvent and MeshEvent.
 */
package com.telink.bluetooth.light;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telink.util.Event;

public abstract class LightService extends Service {

    protected IBinder mBinder;
    protected LightAdapter mAdapter;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.stop();
        }
    }

    /**
     * A light of the mesh reported something (opcode and params as the light sent them; src is
     * the light's mesh address).
     */
    public void onNotify(LightPeripheral light, int mode, int opcode, int src, byte[] params) {
    }

    /**
     * An event for the app's listeners.
     */
    public void onEvent(Event<String> event) {
    }

    public boolean sendCommandNoResponse(byte opcode, int address, byte[] params) {
        return mAdapter != null && mAdapter.sendCommand(opcode, address, params);
    }

    public void idleMode(boolean disconnect) {
        if (mAdapter != null) {
            mAdapter.idleMode(disconnect);
        }
    }

    public void startScan(Parameters params) {
        if (mAdapter != null) {
            mAdapter.startScan((LeScanParameters) params);
        }
    }

    public void updateMesh(Parameters params) {
        if (mAdapter != null) {
            mAdapter.updateMesh((LeUpdateParameters) params);
        }
    }

    public void startOta(Parameters params) {
        if (mAdapter != null) {
            mAdapter.startOta((LeOtaParameters) params);
        }
    }

    public boolean connect(String macAddress, int timeoutSeconds) {
        return mAdapter != null && mAdapter.connect(macAddress, timeoutSeconds);
    }

    /**
     * Connects to a light in range that is on this mesh and logs in with the password; once
     * logged in, the lights of the mesh report their online status (0xDC).
     */
    public boolean autoConnect(String meshName, String password) {
        return mAdapter != null && mAdapter.autoConnect(meshName, password);
    }

    public void disconnect() {
        if (mAdapter != null) {
            mAdapter.disconnect();
        }
    }

    public boolean getFirmwareVersion() {
        return mAdapter != null && mAdapter.getFirmwareVersion();
    }
}
