/*
 * Stand-in for the Telink BLE mesh SDK (not served): the base of the parameter sets handed to
 * LightService.startScan, updateMesh and startOta.
 */
package com.telink.bluetooth.light;

public class Parameters {

    public static LeScanParameters createScanParameters() {
        return LeScanParameters.create();
    }

    public static LeUpdateParameters createUpdateParameters() {
        return new LeUpdateParameters();
    }
}
