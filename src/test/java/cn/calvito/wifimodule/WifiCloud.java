package cn.calvito.wifimodule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.calvito.base.MyApplication;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.wifimodule.bean.WifiLight;
import standin.Cloud;

/** Test helper: an account in the stand-in cloud, a light onboarded onto it, and waiting on the main looper. */
public final class WifiCloud {
    private static int accounts;

    /** Registers a new account, logs the app in with it (as LoginActivity stores it) and refreshes the Wi-Fi session. */
    public static Cloud.User login() {
        Cloud.User user = Cloud.register("user" + (++accounts) + "-" + System.nanoTime() + "@example.com", "secret1");
        MyApplication.getInstance().setUid(user.uid);
        MyApplication.getInstance().setToken(Cloud.issueToken(user));
        WifiSdk.reFreshData();
        idle(100);
        return user;
    }

    /** Logs in, brings a simulated light of the type onto the network and the account, and refreshes the Wi-Fi session. */
    public static WifiLight addLight(int type) {
        login();
        System.setProperty("gizwits.light.type", String.valueOf(type));
        GizWifiSDK sdk = GizWifiSDK.sharedInstance();
        List<GizWifiGAgentType> types = Collections.singletonList(GizWifiGAgentType.GizGAgentESP);
        sdk.setDeviceOnboardingDeploy("home", "password1", GizWifiConfigureMode.GizWifiAirLink, null, 60, types, false);
        idle(3000);
        System.clearProperty("gizwits.light.type");
        List<GizWifiDevice> devices = sdk.getDeviceList();
        String mac = devices.get(devices.size() - 1).getMacAddress();
        final int address = (int) (Long.parseLong(mac.substring(mac.length() - 8), 16) & 0x7fff);
        WifiSdk.reFreshData();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return DataCenter.getInstance().getDevices().get(address) != null;
            }
        });
        idle(1000);
        return (WifiLight) DataCenter.getInstance().getDevices().get(address);
    }

    /** Puts the phone on the Wi-Fi network "home". */
    public static void joinWifi() {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        MeshFixture.awaitWorkers();
    }

    /** Runs the main looper until the condition holds (replies of other threads, such as HTTP, come in meanwhile). */
    public static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 300; i++) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue("condition not reached", false);
    }
}
