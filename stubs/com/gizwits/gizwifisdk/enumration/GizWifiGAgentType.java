// Stand-in for the Gizwits Wi-Fi SDK's Wi-Fi module types (the SDK is not served).
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiGAgentType {
    GizGAgentESP
}
