// Stand-in for the Gizwits Wi-Fi SDK's log levels (the SDK is not served).
package com.gizwits.gizwifisdk.enumration;

public enum GizLogPrintLevel {
    GizLogPrintAll
}
