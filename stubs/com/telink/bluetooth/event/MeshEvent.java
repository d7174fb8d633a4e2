/*
 * Stand-in for the Telink BLE mesh SDK (not served): an event about the mesh as a whole (an error,
 * or every update of a mesh done).
 */
package com.telink.bluetooth.event;

import com.telink.util.Event;

public class MeshEvent extends Event<String> {

    public static final String UPDATE_COMPLETED = "com.telink.bluetooth.light.EVENT_UPDATE_COMPLETED";
    public static final String ERROR = "com.telink.bluetooth.light.EVENT_ERROR";

    public MeshEvent(String type) {
        super(type);
    }
}
