// Stand-in for the Gizwits Wi-Fi SDK's onboarding modes (the SDK is not served).
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiConfigureMode {
    GizWifiAirLink
}
