/*
 * Stand-in for the Telink BLE mesh SDK (not served): what is known of one light (its address, its
 * mesh and the last status reported for it). Status numbers are listed in LightAdapter.
 */
package com.telink.bluetooth.light;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    public String macAddress;
    public String deviceName;
    public String meshName;
    public int meshAddress;
    public int meshUUID;
    public int productUUID;
    public int status;
    public byte[] longTermKey = new byte[16];
    public String firmwareRevision;
}
