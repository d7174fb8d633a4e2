// Stand-in for the Gizwits Wi-Fi SDK's result codes (the SDK is not served): the codes the app
// names, plus the few that the stand-in cloud answers with for a wrong account or password.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS(0),
    GIZ_SDK_PARAM_INVALID(1),
    GIZ_SDK_REQUEST_TIMEOUT(2),
    GIZ_SDK_DEVICE_CONFIG_IS_RUNNING(3),
    GIZ_SDK_ONBOARDING_STOPPED(4),
    GIZ_SDK_DEVICE_CONFIG_TIMEOUT(5),
    GIZ_SDK_USER_EXISTS(6),
    GIZ_SDK_USER_NOT_EXIST(7),
    GIZ_SDK_PASSWORD_WRONG(8);

    private final int result;

    GizWifiErrorCode(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
