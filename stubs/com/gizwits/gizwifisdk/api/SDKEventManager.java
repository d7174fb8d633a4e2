// Stand-in for the Gizwits Wi-Fi SDK's internal event manager (the SDK is not served), which the
// app reaches by reflection: the cloud domains it holds and a way to stop AirLink onboarding.
package com.gizwits.gizwifisdk.api;

import java.util.concurrent.ConcurrentHashMap;

public class SDKEventManager {
    private static final SDKEventManager instance = new SDKEventManager();

    /** The cloud's domains; "openapi" is the one a new light is pointed at. */
    private final ConcurrentHashMap<String, String> domainInfo = new ConcurrentHashMap<>();

    private SDKEventManager() {
        domainInfo.put("openapi", GizWifiSDK.OPEN_API_DOMAIN);
    }

    public static SDKEventManager getInstance() {
        return instance;
    }

    public void stopAirlink() {
        GizWifiSDK.sharedInstance().stopDeviceOnboarding();
    }
}
