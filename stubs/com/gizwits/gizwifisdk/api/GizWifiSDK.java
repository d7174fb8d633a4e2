// Stand-in for the Gizwits Wi-Fi SDK and its cloud (neither is served here). Accounts live in the
// in-memory standin.Cloud; each user's bound lights and the lights onboarded onto the network live
// here. Every answer goes to the one listener set with setListener, asynchronously on the main
// looper, as the SDK's do.
//
// Setting: system property "gizwits.light.type" (1 single colour, 2 warm/cold white, 3 RGB,
// 4 RGBW, 5 RGBWY; default 5) is the type of the light that the next onboarding finds; 0 means
// no light is waiting, so onboarding times out.
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Cloud;

public class GizWifiSDK {
    static final String OPEN_API_DOMAIN = "euapi.gizwits.com";
    /** How long a light takes to join the network during onboarding. */
    private static final long JOIN_MILLIS = 2000;

    private static final GizWifiSDK instance = new GizWifiSDK();

    private volatile GizWifiSDKListener listener;
    /** Lights on the network: bound to the current user, or just onboarded. Always this list. */
    private final List<GizWifiDevice> deviceList = new ArrayList<>();
    private final Map<String, List<GizWifiDevice>> boundByUid = new HashMap<>();
    private Cloud.User currentUser;
    private int lightCount;
    private Runnable onboarding;

    public static GizWifiSDK sharedInstance() {
        return instance;
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    public void setLogLevel(GizLogPrintLevel level) {
    }

    public String getVersion() {
        return "stand-in 1.0";
    }

    public void startWithAppInfo(Context context, ConcurrentHashMap<String, String> appInfo,
                                 List<ConcurrentHashMap<String, String>> productInfo,
                                 ConcurrentHashMap<String, String> cloudServiceInfo, boolean autoSetDeviceDomain) {
    }

    public void getCurrentCloudService() {
        final ConcurrentHashMap<String, String> info = new ConcurrentHashMap<>();
        info.put("openAPIDomain", OPEN_API_DOMAIN);
        post(new Callback() {
            void run(GizWifiSDKListener l) {
                l.didGetCurrentCloudService(GizWifiErrorCode.GIZ_SDK_SUCCESS, info);
            }
        });
    }

    public void userLogin(String account, String password) {
        GizWifiErrorCode code = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        String uid = null;
        String token = null;
        Cloud.User user = Cloud.find(account);
        if (user == null) {
            code = GizWifiErrorCode.GIZ_SDK_USER_NOT_EXIST;
        } else if (!Cloud.checkPassword(user, password)) {
            code = GizWifiErrorCode.GIZ_SDK_PASSWORD_WRONG;
        } else {
            synchronized (this) {
                currentUser = user;
            }
            uid = user.uid;
            token = Cloud.issueToken(user);
        }
        final GizWifiErrorCode result = code;
        final String u = uid;
        final String t = token;
        post(new Callback() {
            void run(GizWifiSDKListener l) {
                l.didUserLogin(result, u, t);
            }
        });
    }

    public void registerUser(String account, String password, String code, GizUserAccountType type) {
        Cloud.User user = Cloud.register(account, password);
        final GizWifiErrorCode result = user == null ? GizWifiErrorCode.GIZ_SDK_USER_EXISTS : GizWifiErrorCode.GIZ_SDK_SUCCESS;
        final String uid = user == null ? null : user.uid;
        final String token = user == null ? null : Cloud.issueToken(user);
        post(new Callback() {
            void run(GizWifiSDKListener l) {
                l.didRegisterUser(result, uid, token);
            }
        });
    }

    /** An e-mail account (the one type here) is sent a reset mail (Cloud.resetMails); its password stays. */
    public void resetPassword(String account, String code, String newPassword, GizUserAccountType type) {
        Cloud.User user = Cloud.find(account);
        if (user != null) {
            Cloud.sendResetMail(user);
        }
        answerPassword(user == null ? GizWifiErrorCode.GIZ_SDK_USER_NOT_EXIST : GizWifiErrorCode.GIZ_SDK_SUCCESS);
    }

    public void changeUserPassword(String token, String oldPassword, String newPassword) {
        Cloud.User user = Cloud.byToken(token);
        GizWifiErrorCode result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        if (user == null || newPassword == null || newPassword.isEmpty()) {
            result = GizWifiErrorCode.GIZ_SDK_PARAM_INVALID;
        } else if (!Cloud.checkPassword(user, oldPassword)) {
            result = GizWifiErrorCode.GIZ_SDK_PASSWORD_WRONG;
        } else {
            Cloud.setPassword(user, newPassword);
        }
        answerPassword(result);
    }

    private void answerPassword(final GizWifiErrorCode result) {
        post(new Callback() {
            void run(GizWifiSDKListener l) {
                l.didChangeUserPassword(result);
            }
        });
    }

    public void getBoundDevices(String uid, String token) {
        getBoundDevices(uid, token, null);
    }

    /** Answers didDiscovered with the user's bound lights; a token not of this uid is invalid. */
    public void getBoundDevices(String uid, String token, List<String> productKeys) {
        Cloud.User user = Cloud.byToken(token);
        final GizWifiErrorCode result;
        final List<GizWifiDevice> found = new ArrayList<>();
        if (user == null || !user.uid.equals(uid)) {
            result = GizWifiErrorCode.GIZ_SDK_PARAM_INVALID;
        } else {
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            synchronized (this) {
                currentUser = user;
                found.addAll(bound(uid));
            }
            synchronized (deviceList) {
                deviceList.clear();
                deviceList.addAll(found);
            }
        }
        post(new Callback() {
            void run(GizWifiSDKListener l) {
                l.didDiscovered(result, new ArrayList<>(found));
            }
        });
    }

    /** The same mutable list on every call. */
    public List<GizWifiDevice> getDeviceList() {
        return deviceList;
    }

    public void unbindDevice(String uid, String token, final String did) {
        Cloud.User user = Cloud.byToken(token);
        GizWifiDevice device = null;
        if (user != null && user.uid.equals(uid)) {
            synchronized (this) {
                for (GizWifiDevice d : bound(uid)) {
                    if (d.getDid().equals(did)) {
                        device = d;
                    }
                }
                bound(uid).remove(device);
            }
        }
        if (device != null) {
            device.setListener(null);
            device.setSubscribe(false);
            synchronized (deviceList) {
                deviceList.remove(device);
            }
        }
        final GizWifiErrorCode result = device == null ? GizWifiErrorCode.GIZ_SDK_PARAM_INVALID : GizWifiErrorCode.GIZ_SDK_SUCCESS;
        post(new Callback() {
            void run(GizWifiSDKListener l) {
                l.didUnbindDevice(result, did);
            }
        });
    }

    /**
     * AirLink: after a moment the light waiting for the network (of the type the setting names)
     * joins it, is bound to the logged-in user and is answered with didSetDeviceOnboarding; with no
     * light waiting, the timeout is answered after timeoutSeconds.
     */
    public void setDeviceOnboardingDeploy(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
                                          int timeoutSeconds, List<GizWifiGAgentType> types, boolean bind) {
        synchronized (this) {
            if (onboarding != null) {
                post(new Callback() {
                    void run(GizWifiSDKListener l) {
                        l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING, null);
                    }
                });
                return;
            }
            final int type = Integer.getInteger("gizwits.light.type", 5);
            final boolean joins = type >= 1 && type <= 5 && ssid != null && !ssid.isEmpty();
            onboarding = new Runnable() {
                @Override
                public void run() {
                    GizWifiDevice device = null;
                    synchronized (GizWifiSDK.this) {
                        if (onboarding != this) {
                            return;
                        }
                        onboarding = null;
                        if (joins) {
                            device = newLight(type);
                        }
                    }
                    GizWifiSDKListener l = listener;
                    if (l != null) {
                        l.didSetDeviceOnboarding(device != null ? GizWifiErrorCode.GIZ_SDK_SUCCESS
                                : GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT, device);
                    }
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(onboarding, joins ? JOIN_MILLIS : timeoutSeconds * 1000L);
        }
    }

    public void stopDeviceOnboarding() {
        synchronized (this) {
            if (onboarding == null) {
                return;
            }
            onboarding = null;
        }
        post(new Callback() {
            void run(GizWifiSDKListener l) {
                l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_ONBOARDING_STOPPED, null);
            }
        });
    }

    /** Points an onboarded light at a cloud domain; unknown MACs are answered as invalid. */
    public void setDeviceServerInfo(String domain, final String mac) {
        boolean known = false;
        synchronized (deviceList) {
            for (GizWifiDevice d : deviceList) {
                known |= d.getMacAddress().equals(mac);
            }
        }
        final GizWifiErrorCode result = known && domain != null ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_SDK_PARAM_INVALID;
        post(new Callback() {
            void run(GizWifiSDKListener l) {
                l.didSetDeviceServerInfo(result, mac);
            }
        });
    }

    /** A new simulated light on the network, bound to the logged-in user if there is one. */
    private GizWifiDevice newLight(int type) {
        int n = ++lightCount;
        int low = 0x5000 + n;
        byte[] mac = {0x5C, (byte) 0xCF, 0x7F, 0x00, (byte) (low >> 8), (byte) low};
        GizWifiDevice device = new GizWifiDevice(new SimulatedLight(type, mac), "simdid" + n, "10.0.0." + (n % 250 + 2));
        if (currentUser != null) {
            bound(currentUser.uid).add(device);
        }
        synchronized (deviceList) {
            deviceList.add(device);
        }
        return device;
    }

    private List<GizWifiDevice> bound(String uid) {
        List<GizWifiDevice> list = boundByUid.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            boundByUid.put(uid, list);
        }
        return list;
    }

    /** A callback to the listener set when it runs, if any. */
    private abstract class Callback implements Runnable {
        abstract void run(GizWifiSDKListener l);

        @Override
        public void run() {
            GizWifiSDKListener l = listener;
            if (l != null) {
                run(l);
            }
        }
    }

    private void post(Callback c) {
        new Handler(Looper.getMainLooper()).post(c);
    }
}
