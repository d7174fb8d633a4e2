/*
 * Stand-in for the Telink BLE mesh SDK (not served): what a scan looks for. It reports the lights
 * whose mesh name is meshName or outOfMeshName; with scanMode on, only factory-fresh ones.
 */
package com.telink.bluetooth.light;

public class LeScanParameters extends Parameters {

    String meshName;
    String outOfMeshName;
    int timeoutSeconds = 10;
    boolean scanMode;

    public static LeScanParameters create() {
        return new LeScanParameters();
    }

    public LeScanParameters setMeshName(String value) {
        meshName = value;
        return this;
    }

    public LeScanParameters setOutOfMeshName(String value) {
        outOfMeshName = value;
        return this;
    }

    public LeScanParameters setTimeoutSeconds(int value) {
        timeoutSeconds = value;
        return this;
    }

    public LeScanParameters setScanMode(boolean value) {
        scanMode = value;
        return this;
    }
}
