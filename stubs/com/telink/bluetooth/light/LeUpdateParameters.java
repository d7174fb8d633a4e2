/*
 * Stand-in for the Telink BLE mesh SDK (not served): moves lights from one mesh name/password to
 * another, each at the meshAddress set in its DeviceInfo.
 */
package com.telink.bluetooth.light;

public class LeUpdateParameters extends Parameters {

    String oldMeshName;
    String oldPassword;
    String newMeshName;
    String newPassword;
    DeviceInfo[] devices = new DeviceInfo[0];

    public LeUpdateParameters setOldMeshName(String value) {
        oldMeshName = value;
        return this;
    }

    public LeUpdateParameters setOldPassword(String value) {
        oldPassword = value;
        return this;
    }

    public LeUpdateParameters setNewMeshName(String value) {
        newMeshName = value;
        return this;
    }

    public LeUpdateParameters setNewPassword(String value) {
        newPassword = value;
        return this;
    }

    public LeUpdateParameters setUpdateDeviceList(DeviceInfo... value) {
        devices = value;
        return this;
    }
}
