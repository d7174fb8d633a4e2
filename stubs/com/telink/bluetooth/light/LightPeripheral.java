/*
 * Stand-in for the Telink BLE mesh SDK (not served): the light the phone is connected to, through
 * which every notification of the mesh arrives.
 */
package com.telink.bluetooth.light;

public class LightPeripheral {

    private final String macAddress;
    private final int meshAddress;

    LightPeripheral(String macAddress, int meshAddress) {
        this.macAddress = macAddress;
        this.meshAddress = meshAddress;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
