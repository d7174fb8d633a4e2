// Stand-in for the Gizwits Wi-Fi SDK's device network states (the SDK is not served).
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOffline, GizDeviceOnline, GizDeviceControlled, GizDeviceUnavailable
}
