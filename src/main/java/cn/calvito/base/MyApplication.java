package cn.calvito.base;

import android.app.Application;
import android.media.AudioManager;
import android.media.ToneGenerator;

import cn.calvito.base.bean.UserAccountBean;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.user.UserConstants;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.blemodeule.BleMeshSdk;
import cn.calvito.blemodeule.LightCommandStrategy;
import cn.calvito.blemodeule.utils.MeshAddressManager;
import cn.calvito.wifimodule.WifiSdk;

/**
 * The application: holds the login state, the edition flags and the click-sound player, and starts
 * the app's parts so that DataCenter has a listener for each transport.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /** Mesh address of the light the phone is connected to, -1 when none. */
    public static int connectedMeshAddress = -1;
    public static boolean meshConnected;
    public static int mainMeshAddress = -1;

    /** The click sound. */
    public SoundPlayer soundPlayer = new SoundPlayer();

    private String uid = "";
    private String token = "";
    private String userId = "";
    private UserAccountBean user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtil.initUtils(this);
        uid = ShareUtils.getInstance().getString(UserConstants.uidKey);
        token = ShareUtils.getInstance().getString(UserConstants.tokenKey);
        if (ShareUtils.UNKONW.equals(uid)) {
            uid = "";
        }
        if (ShareUtils.UNKONW.equals(token)) {
            token = "";
        }
        startParts();
    }

    /**
     * Starts the transports: the Wi-Fi session and the BLE mesh with its DataListener register
     * themselves in DataCenter here.
     */
    protected void startParts() {
        BleMeshSdk.getInstance().start(this);
        DataCenter.getInstance().registerListener(new LightCommandStrategy());
        MeshAddressManager.getInstance().loadFromStorage();
        WifiSdk.initSdk();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser(UserAccountBean user) {
        this.user = user;
    }

    public boolean isLoggedIn() {
        return token != null && !token.equals("");
    }

    public void logout() {
        setUid("");
        setToken("");
        setUserId("");
        setUser(null);
        ShareUtils.getInstance().removeData(UserConstants.uidKey);
        ShareUtils.getInstance().removeData(UserConstants.tokenKey);
    }

    /** New Wi-Fi devices were found: the device list is read again. */
    public void onDevicesDiscovered() {
        refreshDeviceList();
    }

    /** Reloads the Wi-Fi device list; the Wi-Fi module is optional, so it is reached by reflection. */
    public void refreshDeviceList() {
        try {
            Class.forName("cn.calvito.wifimodule.WifiSdk").getMethod("reFreshData").invoke(null);
        } catch (Exception e) {
        }
    }

    // Edition and feature flags of this build.
    public boolean isJmwifi() {
        return getPackageName().contains("jmwifi");
    }

    public boolean hasWifiModule() {
        return true;
    }

    public boolean isPublicVersion() {
        return false;
    }

    public boolean isReleaseVersion() {
        return true;
    }

    public boolean isHelpEnabled() {
        return true;
    }

    public boolean isHighMinBright() {
        return false;
    }

    public boolean supportsLowBrightness() {
        return true;
    }

    public boolean isFilterLowBrightness() {
        return false;
    }

    public boolean isLimitMinBrightness() {
        return false;
    }

    public boolean isCctSliderMode() {
        return false;
    }

    public boolean isShowCctBar() {
        return true;
    }

    public boolean usesPhoneMic() {
        return false;
    }

    public boolean usesPhoneMicOnly() {
        return false;
    }

    public boolean isMicHintVisible() {
        return true;
    }

    public boolean isVoiceEnabled() {
        return false;
    }

    public boolean isBtMode() {
        return false;
    }

    public boolean isMeshMode() {
        return true;
    }

    public boolean isAllSwitchEnabled() {
        return true;
    }

    public boolean canDeleteMainDevice() {
        return true;
    }

    /** Plays the short click of a button. */
    public static class SoundPlayer {
        private ToneGenerator tone;

        public void playBtnVoid() {
            try {
                if (tone == null) {
                    tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 50);
                }
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 60);
            } catch (RuntimeException e) {
                // no audio output on this device
            }
        }
    }
}
