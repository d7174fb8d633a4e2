package cn.calvito.blemodeule;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.blemodeule.bean.Mesh;
import cn.calvito.blemodeule.utils.LightUtils;

import com.telink.bluetooth.LeBluetooth;
import com.telink.bluetooth.TelinkLog;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.LeScanEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.util.Event;
import com.telink.util.EventListener;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 蓝牙mesh会话: keeps the account's Mesh (name, password) in a file, starts and binds
 * TelinkLightService, hands the SDK's scan, status and error reports as Event<String> to the
 * listeners added for their type, connects and logs in to the mesh while no screen uses the SDK,
 * and keeps the lights in DataCenter online or offline from the mesh's status reports.
 */
public class BleMeshSdk implements EventListener<String>, Observer {

    public static final String EVENT_SERVICE_DISCONNECTED = "com.telink.bluetooth.light.EVENT_SERVICE_DISCONNECTED";
    /** How often the session checks that it is connected, in ms. */
    static final int CHECK_INTERVAL = 3000;

    private static BleMeshSdk instance;

    public boolean isOpenBlueTooth;
    private Context context;
    private Mesh mesh;
    private final Map<String, List<EventListener<String>>> listeners = new HashMap<>();
    // mesh address -> MAC of the account's lights seen in scans
    private final SparseArray<String> macAddresses = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            connectMesh();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connectMesh();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setConnected(-1);
        }
    };

    private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int address = intent.getIntExtra("DisconnectContent", -1);
            BaseDevice device = DataCenter.getInstance().getDevices().get(address);
            if (device != null && device.isOnline) {
                // 灯类型变了,重新查询它的数据
                new LightQueryThread(BleMeshSdk.this, address, false).start();
            }
        }
    };

    public static synchronized BleMeshSdk getInstance() {
        if (instance == null) {
            instance = new BleMeshSdk();
        }
        return instance;
    }

    /**
     * Called by the application at start: loads the mesh, starts the service and the session.
     */
    public void start(Context context) {
        this.context = context.getApplicationContext();
        mesh = null;
        listeners.clear();
        macAddresses.clear();
        connecting = false;
        setConnected(-1);
        IntentFilter filter = new IntentFilter(EVENT_SERVICE_DISCONNECTED);
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(disconnectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(disconnectReceiver, filter);
        }
        EventNotifier.getInstance().deleteObserver(this);
        EventNotifier.getInstance().addObserver(this);
        this.context.bindService(new Intent(this.context, TelinkLightService.class), connection, Context.BIND_AUTO_CREATE);
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_INTERVAL);
    }

    public String getMeshFileName() {
        return "telink_mesh";
    }

    public Mesh getMesh() {
        if (mesh == null) {
            mesh = loadMesh();
        }
        return mesh;
    }

    public void setMesh(Mesh mesh) {
        this.mesh = mesh;
        // 换了mesh,重新连接
        setConnected(-1);
        connecting = false;
        if (TelinkLightService.getInstance() != null) {
            TelinkLightService.getInstance().idleMode(true);
        }
    }

    public boolean isEmptyMesh() {
        Mesh m = getMesh();
        return TextUtils.isEmpty(m.name) || TextUtils.isEmpty(m.password);
    }

    private Mesh loadMesh() {
        try (ObjectInputStream in = new ObjectInputStream(MyApplication.getInstance().openFileInput(getMeshFileName()))) {
            return (Mesh) in.readObject();
        } catch (Exception e) {
            return new Mesh();
        }
    }

    public void addEventListener(String eventType, EventListener<String> listener) {
        if (listeners.isEmpty()) {
            // a screen takes the SDK over; the session connects again when it is done
            setConnected(-1);
            connecting = false;
        }
        List<EventListener<String>> list = listeners.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventType, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeEventListener(String eventType, EventListener<String> listener) {
        List<EventListener<String>> list = listeners.get(eventType);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(eventType);
            }
        }
    }

    public void removeEventListeners() {
        listeners.clear();
    }

    /**
     * Hands an SDK report to the session and then to the listeners of its type.
     */
    public void dispatchEvent(Event<String> event) {
        performed(event);
        List<EventListener<String>> list = listeners.get(event.getType());
        if (list != null) {
            for (EventListener<String> listener : new ArrayList<>(list)) {
                listener.performed(event);
            }
        }
    }

    /**
     * The session's own part of the SDK's reports: the MACs of the mesh's lights (also of those
     * reached through another light), and logging in to the mesh while no screen uses the SDK.
     */
    @Override
    public void performed(Event<String> event) {
        DeviceInfo info = null;
        if (event instanceof LeScanEvent) {
            info = ((LeScanEvent) event).getArgs();
        } else if (event instanceof DeviceEvent) {
            info = ((DeviceEvent) event).getArgs();
        }
        if (info == null || info.macAddress == null || !TextUtils.equals(info.meshName, getMesh().name)) {
            return;
        }
        macAddresses.put(info.meshAddress, info.macAddress);
        BaseDevice device = DataCenter.getInstance().getDevices().get(info.meshAddress);
        if (device != null) {
            device.macAddress = info.macAddress;
        }
        if (!(event instanceof DeviceEvent) || !listeners.isEmpty()) {
            return;
        }
        if (info.status == 3) {
            // 登录成功,查询所有灯
            connecting = false;
            setConnected(info.meshAddress);
            new LightQueryThread(this, 0xffff, true).start();
        } else if (info.status == 4) {
            connecting = false;
            if (info.meshAddress == MyApplication.connectedMeshAddress) {
                setConnected(-1);
            }
        }
    }

    /**
     * Starts connecting when the session is not connected, Bluetooth is on, the mesh is set and
     * no screen is using the SDK.
     */
    void connectMesh() {
        TelinkLightService service = TelinkLightService.getInstance();
        if (service == null || connecting || MyApplication.meshConnected || !listeners.isEmpty()
                || isEmptyMesh() || !LeBluetooth.getInstance().isEnabled()) {
            return;
        }
        isOpenBlueTooth = false;
        service.idleMode(true);
        connecting = service.autoConnect(getMesh().name, getMesh().password);
    }

    private void setConnected(int meshAddress) {
        MyApplication.meshConnected = meshAddress != -1;
        MyApplication.connectedMeshAddress = meshAddress;
        EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_UPDATE", null, -1));
    }

    /**
     * Online status of up to two lights (addr, online, brightness, type<<4|state): the lights that
     * answer and are not yet in DataCenter are made and queried, those that come back are online.
     */
    void onOnlineStatus(byte[] params) {
        for (int begin = 0; begin + 3 < params.length; begin += 4) {
            int address = params[begin] & 0xff;
            if (address == 0 || params[begin + 1] == 0) {
                continue;
            }
            BaseDevice device = DataCenter.getInstance().getDevices().get(address);
            if (device == null) {
                device = LightUtils.createLight((params[begin + 3] & 0xf0) >> 4, address);
                device.isOnline = true;
                device.macAddress = macAddresses.get(address);
                DataCenter.getInstance().getDevices().put(address, device);
                new LightQueryThread(this, address, false).start();
            } else if (!device.isOnline) {
                device.isOnline = true;
            }
        }
    }

    /**
     * A light stopped answering.
     */
    public void notifyDeviceOffine(BaseDevice light) {
        BaseDevice device = DataCenter.getInstance().getDevices().get(light.meshAddress);
        if (device != null) {
            device.isOnline = false;
            DataCenter.getInstance().getDevices().put(device.meshAddress, device);
        }
        if (light.meshAddress == MyApplication.connectedMeshAddress) {
            setConnected(-1);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // 升级界面结束,重新连接
        if (arg instanceof EventMessage && "reset_scan".equals(((EventMessage) arg).key)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connecting = false;
                    connectMesh();
                }
            });
        }
    }
}
