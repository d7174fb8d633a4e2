// Stand-in for the Gizwits Wi-Fi SDK's cloud listener (the SDK is not served): the callbacks the
// app overrides, each empty here. GizWifiSDK calls them on the main looper.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GizWifiSDKListener {

    public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    public void didChangeUserPassword(GizWifiErrorCode result) {
    }

    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }

    public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {
    }

    public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
    }

    public void didSetDeviceServerInfo(GizWifiErrorCode result, String mac) {
    }

    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    public void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    public void didDisableLAN(GizWifiErrorCode result) {
    }
}
