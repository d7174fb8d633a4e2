/*
 * Wraps GizWifiSDK in a lazily created singleton that starts the SDK, fetches bound devices,
 * subscribes to them and turns their reports into WifiLight entries in DataCenter, keyed by mesh
 * address. init must run first: it registers WifiDataCallback, installs mListener and starts the
 * SDK. refreshDevice requests the bound devices, and the answer arrives in
 * mListener.didDiscovered. That method records offline devices in offlinDevice and drops their
 * lights, and subscribes online ones with deviceListener attached. Data from subscribed devices
 * flows through deviceListener into getDataFromReceiveDataMap, which parses GetStatus bytes into a
 * WifiLight and stores it. subingDevices tracks the MACs for which a subscription was requested
 * but no status has arrived yet.
 */
package cn.calvito.wifimodule;

import android.util.Log;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.event.TokenMessage;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.HexStrUtils;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.NameUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.wifimodule.bean.WifiLight;
import cn.calvito.wifimodule.protocol.WifiDataParser;
import cn.calvito.wifimodule.urls.ApiUrls;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WifiSdk {
    private static WifiSdk instance;
    /**
     * Holds devices last reported offline or unavailable. didDiscovered adds to it, replaces
     * entries in it and removes devices that come back online, and clears it when discovery
     * returns an empty list.
     */
    ArrayList<GizWifiDevice> offlinDevice = new ArrayList<>();
    /**
     * Holds MAC strings. An entry is added when a subscription is requested, and removed when the
     * device goes offline, when an unsubscribe succeeds, or when a GetStatus report arrives for
     * that MAC.
     */
    ArrayList<String> subingDevices = new ArrayList<>();
    /**
     * Set from the cloud service reply in didGetCurrentCloudService, and used only to choose
     * serverRegion.
     */
    String openAPIDomain;//服务器地址
    /**
     * Holds "us", "eu" or "cn" once the cloud service reply contains openAPIDomain, and stays null
     * until then.
     */
    String serverRegion;
    /**
     * While true, every successful discovery publishes a checkTokenOk message. Nothing here resets
     * it, so it stays on until setCheckToken(false) is called.
     */
    boolean isCheckToken = false;

    public String getServerRegion() {
        return serverRegion;
    }

    public ArrayList<String> getSubingDevices() {
        return subingDevices;
    }

    public ArrayList<GizWifiDevice> getOfflinDevice() {
        return offlinDevice;
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static WifiSdk getInstance() {
        if (instance == null) {
            instance = new WifiSdk();
        }
        return instance;
    }

    public static void initSdk() {
        getInstance().init();
    }

    public static void reFreshData() {
        getInstance().refreshDevice();
    }

    public static void queryOnlineData() {
        getInstance().queryAllOnlineData();
    }

    /**
     * First clears DataCenter's Wi-Fi data, then calls setSubscribe(false) on every device the SDK
     * currently lists.
     */
    private void queryAllOnlineData() {
        DataCenter.getInstance().clearWifiDataAndRefresh();
        setDeviceList();
    }

    private WifiSdk() {

    }

    /**
     * Order matters here. mListener is installed before startWithAppInfo, so SDK callbacks from
     * startup reach it. The final getCurrentCloudService reply lands in didGetCurrentCloudService,
     * which sets the region and the ApiUrls fields.
     */
    public void init() {
        //设置日志打印等级
        GizWifiSDK.sharedInstance().setLogLevel(GizLogPrintLevel.GizLogPrintAll);
        LogUtils.e("机智云SDK:" + GizWifiSDK.sharedInstance().getVersion());
        //注册数据回调
        DataCenter.getInstance().registerListener(new WifiDataCallback());
        // 初始化SDK,配置要连接的设备类型
        ConcurrentHashMap<String, String> cloudServiceInfo = new ConcurrentHashMap<String, String>();
        cloudServiceInfo.put("appId", "YOUR_APP_ID");
        cloudServiceInfo.put("appSecret", "YOUR_APP_SECRET");

        // Holds one product entry, a key and secret pair, which startWithAppInfo receives as a
        // list.
        List<ConcurrentHashMap<String, String>> productKeys = new ArrayList<>();
        ConcurrentHashMap<String, String> productKeySec = new ConcurrentHashMap<>();
        productKeySec.put("productKey", "YOUR_PRODUCT_KEY");
        productKeySec.put("productSecret", "YOUR_PRODUCT_SECRET");
        productKeys.add(productKeySec);

        GizWifiSDK.sharedInstance().setListener(mListener);
        GizWifiSDK.sharedInstance().startWithAppInfo(MyApplication.getInstance(), cloudServiceInfo, productKeys, null, false);
        GizWifiSDK.sharedInstance().getCurrentCloudService();
    }

    /**
     * Uses the uid and token stored in MyApplication. The bound-device list comes back
     * asynchronously in didDiscovered, so the info queries that follow go to the type-1 devices
     * DataCenter holds right now, not to the newly fetched list.
     */
    public void refreshDevice() {
        refreshDevice(MyApplication.getInstance().getUid(), MyApplication.getInstance().getToken());
        for (BaseDevice info : DataCenter.getInstance().getDevicesByType(1)) {
            info.queryDeviceInfo();
        }
    }

    /**
     * Being static synchronized, this locks on WifiSdk.class. It cancels the subscription of every
     * device the SDK lists, using the product secret.
     */
    public synchronized static void removeAllDeviceSub() {
        LogUtils.e("[removeAllDeviceSub]");
        for (GizWifiDevice device : GizWifiSDK.sharedInstance().getDeviceList()) {
            device.setSubscribe("YOUR_PRODUCT_SECRET", false);//设置订阅或取消订阅当前指定设备
        }
    }

    public void setCheckToken(boolean isCheckToken) {
        this.isCheckToken = isCheckToken;
    }

    /**
     * 刷新类型设备
     */
    public void refreshDevice(String m_uid, String m_token) {
        // Installs mListener again before each request, so the bound-device reply is delivered to
        // didDiscovered.
        GizWifiSDK.sharedInstance().setListener(mListener);
        List<String> productks = new ArrayList<>();
        // Restricts the query to this single product key.
        productks.add("YOUR_PRODUCT_KEY");
        LogUtils.e("开始刷新设备:" + m_uid + "_" + isCheckToken);
        GizWifiSDK.sharedInstance().getBoundDevices(m_uid, m_token, productks);
    }

    private void setDeviceList() {
        // Locks the list object returned by getDeviceList, which only excludes other code that
        // synchronizes on that same object.
        synchronized (GizWifiSDK.sharedInstance().getDeviceList()) {
            for (GizWifiDevice device : GizWifiSDK.sharedInstance().getDeviceList()) {
                device.setSubscribe(false);//设置订阅或取消订阅当前指定设备
            }
        }
    }

    private GizWifiSDKListener mListener = new GizWifiSDKListener() {
        /** 用于设备绑定SDKListener回调 */
        public void didBindDevice(GizWifiErrorCode result, String did) {
            super.didBindDevice(result, did);
        }

        /** 用于设备解绑SDKListener回调 */
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            super.didUnbindDevice(result, did);
        }

        @Override
        public void didDisableLAN(GizWifiErrorCode result) {
            super.didDisableLAN(result);
        }

        /**
         * 设备列表发现回调
         */
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            // On failure, device state is left untouched. The error name is logged, and
            // GIZ_SDK_PARAM_INVALID, matched by name string, additionally publishes a
            // CHECK_TOKEN_ERROR token message.
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                LogUtils.e("WifiSdk result: " + result.name());
                if (result.name().equals("GIZ_SDK_PARAM_INVALID")) {
                    EventNotifier.getInstance().publish(new TokenMessage("CHECK_TOKEN_ERROR", null));
                }
                return;
            } else {
                //检测token回复
                if (isCheckToken) {
                    LogUtils.e("检测token成功：");
                    EventNotifier.getInstance().publish(new TokenMessage(TokenMessage.checkTokenOk, null));
                }
            }

            LogUtils.e("discovered deviceList size:" + deviceList.size());
            LogUtils.e("====================================================================");
            for (int i = 0; i < deviceList.size(); i++) {
                LogUtils.e(deviceList.get(i).toString());
            }
            LogUtils.e("====================================================================");
            // An empty list means no bound devices remain. Both tracking lists and DataCenter's
            // Wi-Fi data are cleared, and the loop below then has nothing to do.
            if (deviceList.size() == 0) {
                offlinDevice.clear();
                subingDevices.clear();
                DataCenter.getInstance().clearWifiDataAndRefresh();
            }
            for (GizWifiDevice device : deviceList) {
                // Offline and unavailable devices share this branch. Their subscription is
                // cancelled, their MAC leaves subingDevices, their WifiLight is deleted from
                // DataCenter, and they are recorded in offlinDevice.
                if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline || device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable) {// 如果设备不在线
                    //这里的离线设备处理
                    LogUtils.e("这玩意离线了:" + device.getMacAddress());
                    if (device.isSubscribed()) {
                        device.setSubscribe("YOUR_PRODUCT_SECRET", false);
                    }
                    subingDevices.remove(device.getMacAddress());
                    String mac = device.getMacAddress();
                    // The mesh address is the last 8 characters of the MAC parsed as hex, keeping
                    // the low 15 bits. For example, a MAC ending in 0000A1B2 gives 0xA1B2 & 0x7fff
                    // = 0x21B2 = 8626. parseLong throws if those characters are not hex, and
                    // substring throws if the MAC is shorter than 8 characters.
                    int meshAddress = (int) (Long.parseLong(mac.
                            substring(mac.length() - 8, mac.length()), 16) & 0x7fff);
                    BaseDevice baseDevice = DataCenter.getInstance().getDevices().get(meshAddress);
                    // Only a WifiLight at that address is cleaned up and deleted. Any other
                    // BaseDevice stored under the same key stays.
                    if (baseDevice != null && baseDevice instanceof WifiLight) {
                        ((WifiLight) baseDevice).deleteAddData();
                        DataCenter.getInstance().getDevices().del(meshAddress);
                    }
                    // indexOf compares with equals. An equal entry is replaced by the newer
                    // object, and otherwise the device is appended, so each device appears in the
                    // list at most once.
                    int index = offlinDevice.indexOf(device);
                    if (index != -1) {
                        offlinDevice.set(index, device);
                    } else {
                        offlinDevice.add(device);
                    }
                    // Skips the subscribe and query logic below, which applies only to reachable
                    // devices.
                    continue;
                }
                // A device reported reachable again is taken out of the offline list.
                if (offlinDevice.indexOf(device) != -1) {
                    offlinDevice.remove(device);
                }
                //如果未订阅
                String mac = device.getMacAddress();
                int meshAddress = (int) (Long.parseLong(mac.
                        substring(mac.length() - 8, mac.length()), 16) & 0x7fff);
                // The listener is attached before setSubscribe, so the subscribe result and later
                // data reports reach deviceListener.
                if (!device.isSubscribed()) {
                    LogUtils.e("开始订阅:" + device.getMacAddress() + "_" + device.getIPAddress());
                    device.setListener(deviceListener);
                    device.setSubscribe("YOUR_PRODUCT_SECRET", true);
                    subingDevices.add(device.getMacAddress());
                    // This light is used here only to work out a name and an online flag.
                    // DataCenter receives a WifiLight for this address when a GetStatus report is
                    // handled in getDataFromReceiveDataMap.
                    WifiLight light = new WifiLight();
                    light.setmDevice(device);
                    mac = device.getMacAddress();
                    light.setMeshAddress((int) (Long.parseLong(mac.
                            substring(mac.length() - 8, mac.length()), 16) & 0x7fff));
                    if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline ||
                            device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                        light.isOnline = false;
                    } else {
                        light.isOnline = true;
                    }
                    //获取本地是否自定义了名字
                    String lightNameByUser = (String) ShareUtils.getInstance().
                            getValue("light:" + light.meshAddress, "String");
                    if (lightNameByUser != null && !lightNameByUser.equals(ShareUtils.UNKONW)) {
                        light.setName(lightNameByUser);
                    } else {
                        if (!light.isOnline) {
                            int lightType = ShareUtils.getInstance().getInt("lightType:" + light.meshAddress);
                            if (lightType != 0) {
                                light.setLightType(lightType);
                                light.setName(NameUtils.getNumeByType(MyApplication.getInstance(), light.getLightType()));
                            } else {
                                light.setLightType(1);
                                light.setName(MyApplication.getInstance().getString(StringIds.defaultLightName));
                            }
                        }
                    }

                    // An existing DataCenter entry at this address only gets its online flag
                    // updated and is stored again. For a LAN device with no existing entry,
                    // nothing is added.
                    if (DataCenter.getInstance().getDevices().containsKey(light.meshAddress) || device.isLAN()) {
                        BaseDevice oldDevice = DataCenter.getInstance().getDevices().get(light.meshAddress);
                        if (oldDevice != null) {
                            oldDevice.isOnline = light.isOnline;
                            DataCenter.getInstance().getDevices().put(oldDevice.meshAddress, oldDevice);
                        }
                    } else {
                        LogUtils.e("该灯非局域网:");
                    }
                    LogUtils.e("本地设备数组：" + DataCenter.getInstance().getDevices().size());
                } else {
                    //已经订阅的，那就查询吧
                    LogUtils.e("已订阅了改为查询该设备:" + device.getMacAddress());
                    // For an already subscribed device, work is done only if DataCenter already
                    // has an entry for its address. That entry is asked for its info, and the SDK
                    // device is asked for its status.
                    BaseDevice oldDevice = DataCenter.getInstance().getDevices().get(meshAddress);
                    if (oldDevice == null) {
                        continue;
                    }
                    oldDevice.queryDeviceInfo();
                    device.getDeviceStatus();
                }
            }
        }

        @Override
        public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {
            super.didGetCurrentCloudService(result, cloudServiceInfo);

            // Logs every key and value of the cloud service info.
            for (String key : cloudServiceInfo.keySet()) {
                LogUtils.e("== key:" + key);
                LogUtils.e("== value:" + cloudServiceInfo.get(key));
            }
            // The region is chosen by substring: "usapi" gives us, "euapi" gives eu, and anything
            // else gives cn. Each branch rewrites the same three static ApiUrls fields with that
            // region's user-center host. If the key is missing, the region and URLs stay as they
            // were.
            if (cloudServiceInfo.containsKey("openAPIDomain")) {
                openAPIDomain = cloudServiceInfo.get("openAPIDomain");
                if (openAPIDomain.contains("usapi")) {
                    serverRegion = "us";
                    ApiUrls.authCodeUrl = ApiUrls.base("https://Usuc.gizwits.com") + "/ms/usercenter/users/auth_code";
                    ApiUrls.authsUrl = ApiUrls.base("https://Usuc.gizwits.com") + "/ms/usercenter/users/auths";
                    ApiUrls.unbindAuthUrl = ApiUrls.base("https://Usuc.gizwits.com") + "/ms/usercenter/users/unbind/auth";
                    LogUtils.e("【域名设置了美区】");
                } else if (openAPIDomain.contains("euapi")) {
                    serverRegion = "eu";
                    ApiUrls.authCodeUrl = ApiUrls.base("https://Euuc.gizwits.com") + "/ms/usercenter/users/auth_code";
                    ApiUrls.authsUrl = ApiUrls.base("https://Euuc.gizwits.com") + "/ms/usercenter/users/auths";
                    ApiUrls.unbindAuthUrl = ApiUrls.base("https://Euuc.gizwits.com") + "/ms/usercenter/users/unbind/auth";
                    LogUtils.e("【域名设置了欧洲】");
                } else {
                    serverRegion = "cn";
                    ApiUrls.authCodeUrl = ApiUrls.base("https://usercenter.gizwits.com") + "/ms/usercenter/users/auth_code";
                    ApiUrls.authsUrl = ApiUrls.base("https://usercenter.gizwits.com") + "/ms/usercenter/users/auths";
                    ApiUrls.unbindAuthUrl = ApiUrls.base("https://usercenter.gizwits.com") + "/ms/usercenter/users/unbind/auth";
                    LogUtils.e("【域名设置了国内】");
                }
            }
        }
    };

    GizWifiDeviceListener deviceListener = new GizWifiDeviceListener() {
        /** 设置订阅或解除订阅设备回调. */
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            // A successful unsubscribe drops the MAC from subingDevices. After a successful
            // subscribe the MAC stays there until a GetStatus report arrives. Failures are only
            // logged.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                LogUtils.e("didSetSubscribe 订阅或解除订阅成功 " + device.getMacAddress() + "_" + isSubscribed);
                if (!isSubscribed) {
                    subingDevices.remove(device.getMacAddress());
                }
            } else {
                LogUtils.e("didSetSubscribe 订阅或解除订阅失败 " + isSubscribed);
            }
        }

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            LogUtils.e("接收到数据:" + sn);
            // Only successful reports that carry a "data" entry are passed on. Alerts, faults or
            // binary payloads in a report without "data" are therefore never examined.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                if (dataMap.get("data") != null) {
                    getDataFromReceiveDataMap(dataMap, device, sn);
                }
            }
        }
    };

    /**
     * Walks the "data" map: GetStatus bytes become a WifiLight stored in DataCenter, contorlData
     * is only logged, and other keys are ignored. It then gathers true alert and fault flags into
     * one toast and logs any binary payload.
     */
    protected void getDataFromReceiveDataMap(ConcurrentHashMap<String, Object> dataMap,
                                             GizWifiDevice deviceInfo, int sn) {
        if (dataMap.get("data") != null) {
            ConcurrentHashMap<String, Object> map = (ConcurrentHashMap<String, Object>) dataMap.get("data");
            Set<String> keys = map.keySet();// 数据点集合
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                String key = it.next();
                //灯数据更新
                if (key.equals("GetStatus")) {
                    // Receiving a status report ends the wait that started with the subscription
                    // request.
                    if (subingDevices.contains(deviceInfo.getMacAddress())) {
                        subingDevices.remove(deviceInfo.getMacAddress());
                    }
                    byte[] data = (byte[]) map.get(key);
                    LogUtils.e("GetStatus:" + sn + "_" + HexStrUtils.bytesToHexString(data));
                    final WifiLight light = WifiDataParser.parseLight(data);
                    // If parseLight returns null, nothing is stored for this report.
                    if (light != null) {
                        if (deviceInfo.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline
                                || deviceInfo.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                            light.isOnline = false;
                        } else {
                            light.isOnline = true;
                        }
                        // The MAC comes from the SDK device, while the mesh address used as the
                        // DataCenter key comes from the parsed bytes.
                        light.setMacAddress(deviceInfo.getMacAddress());
                        // Info, group and scene queries are sent from a separate thread, spaced
                        // CMD_TIME_INTERVAL apart, so the callback thread is not blocked by the
                        // sleeps.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    light.queryDeviceInfo();
                                    sleep(light.CMD_TIME_INTERVAL);
                                    light.queryGroup();
                                    sleep(light.CMD_TIME_INTERVAL);
                                    light.queryScene();
                                    sleep(light.CMD_TIME_INTERVAL);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                        // The light is stored immediately on the calling thread, usually before
                        // the background queries have finished, and it replaces any entry at the
                        // same mesh address.
                        DataCenter.getInstance().getDevices().put(light.meshAddress, light);
                    }
                } else if (key.equals("contorlData")) {
                    byte[] data = (byte[]) map.get(key);
                    LogUtils.e("contorlData:" + sn + "___" + HexStrUtils.bytesToHexString(data));
                }
            }
        }
        // Collects one line per flag that is true. For example, alerts {a=true, b=false}
        // contribute only "报警:a=true".
        StringBuilder sb = new StringBuilder();
        //取出报警信息
        if (dataMap.get("alerts") != null) {
            ConcurrentHashMap<String, Object> alterMap = (ConcurrentHashMap<String, Object>) dataMap.get("alerts");
            Set<String> keys = alterMap.keySet();// 数据点集合
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                String key = it.next();
                boolean ret_bool = (boolean) (alterMap).get(key);
                if (ret_bool) {
                    sb.append("报警:" + key + "=" + true + "\n");
                }
            }
        }
        //取出故障
        if (dataMap.get("faults") != null) {
            ConcurrentHashMap<String, Object> alterMap = (ConcurrentHashMap<String, Object>) dataMap.get("faults");
            Set<String> keys = alterMap.keySet();// 数据点集合
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                String key = it.next();
                boolean ret_bool = (boolean) (alterMap).get(key);
                if (ret_bool) {
                    sb.append("故障:" + key + "=" + true + "\n");
                }
            }
        }
        // The header is put in front, and trim drops the final newline, so alerts and faults are
        // shown together in a single toast.
        if (sb.length() > 0) {
            sb.insert(0, "[设备故障或报警]\n");
            ToastUtil.showToast(sb.toString().trim());
        }
        //取出透传数据
        if (dataMap.get("binary") != null) {
            Log.i("", "Binary data:"
                    + HexStrUtils.bytesToHexString((byte[]) dataMap.get("binary")));
        }
    }

    /**
     * 发送指令
     *
     * @param device     设备信息
     * @param key        指令key
     * @param hexContent 指令内容
     * @param sn         包序列号
     */
    public static void sendCommond(BaseDevice device, String key, String hexContent, int sn) {
        if (hexContent == null) {
            return;
        }

        // The command is written to every listed device whose MAC matches the given device; a null hexContent
        // sends nothing.
        for (GizWifiDevice deviceInfo : GizWifiSDK.sharedInstance().getDeviceList()) {
            if (!device.macAddress.equals(deviceInfo.getMacAddress())) {
                continue;
            }

            // Each matching device gets its own map holding the single pair of key and hex string,
            // and sn is passed to write unchanged.
            ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();

            hashMap.put(key, hexContent);
            deviceInfo.write(hashMap, sn);
        }
    }
}
