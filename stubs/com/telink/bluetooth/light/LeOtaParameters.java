/*
 * Stand-in for the Telink BLE mesh SDK (not served): a firmware upgrade of one light of a mesh.
 */
package com.telink.bluetooth.light;

public class LeOtaParameters extends Parameters {

    String meshName;
    String password;
    int scanTimeoutSeconds = 10;
    OtaDeviceInfo device;

    public static LeOtaParameters create() {
        return new LeOtaParameters();
    }

    public LeOtaParameters setMeshName(String value) {
        meshName = value;
        return this;
    }

    public LeOtaParameters setPassword(String value) {
        password = value;
        return this;
    }

    public LeOtaParameters setLeScanTimeoutSeconds(int value) {
        scanTimeoutSeconds = value;
        return this;
    }

    public LeOtaParameters setDeviceInfo(OtaDeviceInfo value) {
        device = value;
        return this;
    }
}
