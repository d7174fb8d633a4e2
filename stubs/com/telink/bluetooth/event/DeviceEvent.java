/*
 * Stand-in for the Telink BLE mesh SDK (not served): a change of the connection or of a light's
 * state; the light and the new status are in the DeviceInfo (an OtaDeviceInfo during an OTA).
 */
package com.telink.bluetooth.event;

import com.telink.bluetooth.light.DeviceInfo;
import com.telink.util.Event;

public class DeviceEvent extends Event<String> {

    public static final String STATUS_CHANGED = "com.telink.bluetooth.light.EVENT_STATUS_CHANGED";

    private final DeviceInfo args;

    public DeviceEvent(String type, DeviceInfo args) {
        super(type);
        this.args = args;
    }

    public DeviceInfo getArgs() {
        return args;
    }
}
