/*
 * Stand-in for the Telink BLE mesh SDK (not served): the phone's Bluetooth link to the lights in
 * range. (First step: the link does nothing yet; the simulated lights follow.)
 */
package com.telink.bluetooth.light;

import android.content.Context;

public class LightAdapter {

    private LightService service;

    public LightAdapter() {
    }

    public void start(Context context) {
        if (context instanceof LightService) {
            service = (LightService) context;
        }
    }

    void stop() {
        service = null;
    }

    boolean sendCommand(byte opcode, int address, byte[] params) {
        return false;
    }

    void idleMode(boolean disconnect) {
    }

    void startScan(LeScanParameters params) {
    }

    void updateMesh(LeUpdateParameters params) {
    }

    void startOta(LeOtaParameters params) {
    }

    boolean connect(String macAddress, int timeoutSeconds) {
        return false;
    }

    boolean autoConnect(String meshName, String password) {
        return false;
    }

    void disconnect() {
    }

    boolean getFirmwareVersion() {
        return false;
    }
}
