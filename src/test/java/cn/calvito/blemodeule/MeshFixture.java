package cn.calvito.blemodeule;

import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.utils.AccountUtils;
import cn.calvito.blemodeule.utils.MeshAddressManager;

import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LeUpdateParameters;
import com.telink.bluetooth.light.Parameters;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Test set-up: the account's mesh, the service with the stand-in's lights in range (two by
 * default: an RGBW light and a WY light, factory-fresh at MACs 02:00:00:00:00:01 and :02).
 */
public final class MeshFixture {
    public static final String NAME = "654321";
    public static final String PASSWORD = "123456";

    private MeshFixture() {
    }

    /** Clears what a test before left in the singletons, sets the account's mesh, starts the service. */
    public static TelinkLightService start() {
        DataCenter.getInstance().clearAll();
        DataCenter.getInstance().stateFlags.clear();
        // the settings are new in each test, the manager is not
        MeshAddressManager.getInstance().getMeshAddressList().clear();
        AccountUtils.saveMeshInfo(NAME, PASSWORD);
        return Robolectric.setupService(TelinkLightService.class);
    }

    /** Moves the factory light with that number onto the account's mesh at its number. */
    public static void provision(TelinkLightService service, int number) {
        DeviceInfo light = new DeviceInfo();
        light.macAddress = String.format("02:00:00:00:00:%02X", number);
        light.meshAddress = number;
        LeUpdateParameters params = Parameters.createUpdateParameters();
        params.setOldMeshName("telink_mesh1");
        params.setOldPassword("123");
        params.setNewMeshName(NAME);
        params.setNewPassword(PASSWORD);
        params.setUpdateDeviceList(light);
        service.updateMesh(params);
        settle(300);
    }

    /** Starts the service with lights 1 and 2 in the account's mesh, and lets the session log in. */
    public static TelinkLightService connected() {
        TelinkLightService service = start();
        provision(service, 1);
        provision(service, 2);
        settle(4000);
        return service;
    }

    /** Runs the main looper for ms of simulated time while the app's worker threads send. */
    public static void settle(int ms) {
        for (int t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                // the app's worker threads sleep in real time: give the first two seconds room
                Thread.sleep(t < 2000 ? 50 : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
        awaitWorkers();
    }

    /** Runs the main looper until the app's worker threads (which sleep real time between commands) are done, at most 10 s. */
    public static void awaitWorkers() {
        for (int wait = 0; wait < 1000 && workersBusy(); wait++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Whether a worker thread of the app's own is running; the views' and the music page's drawing loops don't count. */
    private static boolean workersBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String type = thread.getClass().getName();
            if (thread.isAlive() && type.startsWith("cn.calvito.") && !type.contains(".music.") && !type.contains(".view.")) {
                return true;
            }
        }
        return false;
    }
}
