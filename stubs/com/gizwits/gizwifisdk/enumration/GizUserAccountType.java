// Stand-in for the Gizwits Wi-Fi SDK's account types (the SDK is not served).
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
    GizUserEmail
}
