// Stand-in for the Gizwits Wi-Fi SDK's device handle (the SDK is not served). Each one fronts a
// simulated light (SimulatedLight): subscribing, status requests and writes are answered from its
// state, through the device's listener, on the main looper.
//
// Setting: system property "gizwits.light.offline" lists the MACs (comma-separated) of lights that
// are powered off: they report GizDeviceOffline and requests to them time out.
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice {
    private static final long TIMEOUT_MILLIS = 3000;
    final SimulatedLight light;
    private final String macAddress;
    private final String did;
    private final String ipAddress;
    private volatile GizWifiDeviceListener listener;
    private volatile boolean subscribed;

    GizWifiDevice(SimulatedLight light, String did, String ipAddress) {
        this.light = light;
        StringBuilder mac = new StringBuilder();
        for (byte b : light.mac) {
            mac.append(String.format("%02X", b));
        }
        this.macAddress = mac.toString();
        this.did = did;
        this.ipAddress = ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public String getDid() {
        return did;
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        if (isOffline()) {
            return GizWifiDeviceNetStatus.GizDeviceOffline;
        }
        return subscribed ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /** The simulated lights share the phone's Wi-Fi. */
    public boolean isLAN() {
        return true;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    public void setSubscribe(String productSecret, boolean subscribe) {
        setSubscribe(subscribe);
    }

    /** Answers didSetSubscribe; a new subscription is followed by the light's status. */
    public void setSubscribe(final boolean subscribe) {
        subscribed = subscribe;
        post(new Runnable() {
            @Override
            public void run() {
                GizWifiDeviceListener l = listener;
                if (l != null) {
                    l.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, subscribe);
                }
            }
        });
        if (subscribe) {
            getDeviceStatus();
        }
    }

    public void getDeviceStatus() {
        synchronized (light) {
            answer(light.status(), null, 0);
        }
    }

    public void getHardwareInfo() {
        final ConcurrentHashMap<String, String> info = new ConcurrentHashMap<>();
        info.put("wifiHardVersion", "SIM-WIFI");
        info.put("wifiSoftVersion", "1.0.0");
        info.put("mcuHardVersion", "SIM-MCU-" + light.type);
        info.put("mcuSoftVersion", "1.0.0");
        post(new Runnable() {
            @Override
            public void run() {
                GizWifiDeviceListener l = listener;
                if (l != null) {
                    l.didGetHardwareInfo(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, info);
                }
            }
        });
    }

    /**
     * Applies the frame under "contorlData" to the light and answers with sn: the reply frame of a
     * list or time command under "contorlData", the new status under "GetStatus" otherwise.
     */
    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        Object order = data.get("contorlData");
        if (!(order instanceof byte[])) {
            return;
        }
        // Writes come from the main and from worker threads: the light answers them in the order it applies them.
        synchronized (light) {
            byte[] reply = isOffline() ? null : light.apply((byte[]) order);
            if (reply != null) {
                answer(null, reply, sn);
            } else {
                answer(light.status(), null, sn);
            }
        }
    }

    private boolean isOffline() {
        return ("," + System.getProperty("gizwits.light.offline", "") + ",").contains("," + macAddress + ",");
    }

    private void answer(byte[] status, byte[] control, final int sn) {
        if (isOffline()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    GizWifiDeviceListener l = listener;
                    if (l != null) {
                        l.didReceiveData(GizWifiErrorCode.GIZ_SDK_REQUEST_TIMEOUT, GizWifiDevice.this,
                                new ConcurrentHashMap<String, Object>(), sn);
                    }
                }
            }, TIMEOUT_MILLIS);
            return;
        }
        ConcurrentHashMap<String, Object> points = new ConcurrentHashMap<>();
        if (status != null) {
            points.put("GetStatus", status);
        }
        if (control != null) {
            points.put("contorlData", control);
        }
        final ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<>();
        dataMap.put("data", points);
        dataMap.put("alerts", new ConcurrentHashMap<String, Boolean>());
        dataMap.put("faults", new ConcurrentHashMap<String, Boolean>());
        post(new Runnable() {
            @Override
            public void run() {
                GizWifiDeviceListener l = listener;
                if (l != null) {
                    l.didReceiveData(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, dataMap, sn);
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public String toString() {
        return "GizWifiDevice[mac=" + macAddress + ", did=" + did + ", ip=" + ipAddress + ", type=" + light.type
                + ", netStatus=" + getNetStatus() + "]";
    }
}
