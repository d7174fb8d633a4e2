/*
 * Stand-in for the Telink BLE mesh SDK (not served): the light to upgrade with its firmware image,
 * and the percentage sent so far.
 */
package com.telink.bluetooth.light;

public class OtaDeviceInfo extends DeviceInfo {

    public byte[] firmware;
    public int progress;
}
