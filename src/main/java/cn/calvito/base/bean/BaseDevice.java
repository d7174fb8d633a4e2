/*
 * Abstract light device model shared by device types. It carries the address, capability flags,
 * on/off state, brightness, colour temperature, RGB, mode, alarm and version state, plus lists of
 * modes and alarms. Identity is the mesh address, and BLE devices compare on its low byte only.
 * The parsing and hardware-info methods are empty hooks, and each subclass must supply a
 * DialogControlAdapter.
 */
package cn.calvito.base.bean;

import cn.calvito.base.dialog.control.DialogControlAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseDevice extends DeviceMethods implements Serializable, Cloneable {
    /**
     * These are the values for type; hashCode treats TYPE_BLE specially.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_BLE = 2;
    public static final int TYPE_SIM_BLE = 3;


    /**
     * Starts at -1 until an address is set; for a BLE device that default hashes as 255.
     */
    public Integer meshAddress = -1;
    protected int type;
    protected int lightType;
    public boolean isNew;
    public boolean isW;
    public boolean isY;
    public boolean isRGB;
    protected boolean isRGBRunningMode = false;
    public boolean isMusic;
    public boolean isOpen;
    public int brightnessInt;//亮度
    /**
     * CCT_Y and CCT_W are separate channel values, both 0 until set.
     */
    protected int CCT_Y = 0;//色温
    protected int CCT_W = 0;//色温
    /**
     * The colour starts as R=255, G=0, B=0 until a state is applied.
     */
    protected int R = 255;
    protected int G = 0;
    protected int B = 0;

    /**
     * Stays -1 until a mode is set.
     */
    public int mode = -1;//模式
    public boolean isMusicMode = false;
    protected int speedIndex;//速度
    public boolean isShowSpRGBMode = false;
    /**
     * Stored as given; getIconResIdList returns the same array.
     */
    protected int[] iconResIdList;
    public String macAddress;
    protected int alarmSum;//闹钟数量
    public int modeNum;//模式数量
    public boolean isGetModeData;
    /**
     * isOnline and errorState are plain flags, changed only through their setters or direct field
     * writes.
     */
    public boolean isOnline;

    public int getRunningMode() {
        return runningMode;
    }

    public void setRunningMode(int runningMode) {
        this.runningMode = runningMode;
    }

    /**
     * Kept separate from mode; in this class only its getter and setter touch it.
     */
    private int runningMode;

    public int getType() {
        return type;
    }

    public boolean isRGBRunningMode() {
        return isRGBRunningMode;
    }

    public void setRGBRunningMode(boolean RGBRunningMode) {
        isRGBRunningMode = RGBRunningMode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public boolean isW() {
        return isW;
    }

    public void setW(boolean w) {
        isW = w;
    }

    public boolean isY() {
        return isY;
    }

    public void setY(boolean y) {
        isY = y;
    }

    public boolean isRGB() {
        return isRGB;
    }

    public void setRGB(boolean RGB) {
        isRGB = RGB;

    }

    public boolean isMusic() {
        return isMusic;
    }

    public void setMusic(boolean music) {
        isMusic = music;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getBrightnessInt() {
        return brightnessInt;
    }

    public void setBrightnessInt(int brightnessInt) {
        this.brightnessInt = brightnessInt;
    }

    public int getCCT_Y() {
        return CCT_Y;
    }

    public void setCCT_Y(int CCT_Y) {
        this.CCT_Y = CCT_Y;
    }

    public int getCCT_W() {
        return CCT_W;
    }

    public void setCCT_W(int CCT_W) {
        this.CCT_W = CCT_W;
    }

    public int getR() {
        return R;
    }

    public void setR(int r) {
        R = r;
    }

    public int getG() {
        return G;
    }

    public void setG(int g) {
        G = g;
    }

    public int getB() {
        return B;
    }

    public void setB(int b) {
        B = b;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getAlarmSum() {
        return alarmSum;
    }

    public void setAlarmSum(int alarmSum) {
        this.alarmSum = alarmSum;
    }

    public boolean isMusicMode() {
        return isMusicMode;
    }

    public void setMusicMode(boolean musicMode) {
        isMusicMode = musicMode;
    }

    public int getSpeedIndex() {
        return speedIndex;
    }

    public void setSpeedIndex(int speedIndex) {
        this.speedIndex = speedIndex;
    }

    public int[] getIconResIdList() {
        return iconResIdList;
    }

    public void setIconResIdList(int[] iconResIdList) {
        this.iconResIdList = iconResIdList;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getModeNum() {
        return modeNum;
    }

    public void setModeNum(int modeNum) {
        this.modeNum = modeNum;
    }

    public boolean isGetModeData() {
        return isGetModeData;
    }

    public void setGetModeData(boolean getModeData) {
        isGetModeData = getModeData;
    }

    public boolean isOnline() {
        return this.isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public BaseDevice() {

    }

    public Integer getMeshAddress() {
        return meshAddress;
    }


    public void setMeshAddress(Integer meshAddress) {
        this.meshAddress = meshAddress;
    }

    public boolean errorState = false;

    public boolean isErrorState() {
        return errorState;
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }

    public boolean isSupportCustomMode() {
        return isSupportCustomMode;
    }

    public void setSupportCustomMode(boolean supportCustomMode) {
        isSupportCustomMode = supportCustomMode;
    }

    public boolean isSupportCustomMode = false;

    /**
     * Public and never assigned in this class, so it stays 0 unless a subclass or caller sets it.
     */
    public int CMD_TIME_INTERVAL;//指令时间间隔
    /**
     * A public field kept separately from getDialogControlAdapter, which each subclass must
     * implement.
     */
    public DialogControlAdapter dialogControlAdapter;

    public byte[] getTimeParams() {
        return timeParams;
    }

    public void setTimeParams(byte[] timeParams) {
        this.timeParams = timeParams;
    }

    /**
     * Starts as ten zero bytes; setTimeParams replaces the array itself rather than copying into
     * it.
     */
    private byte[] timeParams = new byte[10];
    public boolean selected;

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The getters return these live lists and the setters swap the reference, so callers share
     * them with the device.
     */
    protected List<LightMode> modeList = new ArrayList<>();
    protected List<AlarmBean> alarmBeanList = new ArrayList<>();


    public List<LightMode> getModeList() {
        return modeList;
    }

    public void setModeList(List<LightMode> modeList) {
        this.modeList = modeList;
    }

    public List<AlarmBean> getAlarmBeanList() {
        return alarmBeanList;
    }

    public void setAlarmBeanList(List<AlarmBean> alarmBeanList) {
        this.alarmBeanList = alarmBeanList;
    }


    @Override
    public int hashCode() {
        // BLE devices hash on the low byte only: addresses 0x0103 and 0x0003 both give 3, and
        // because equals compares hash codes those two devices are equal. Other types hash the
        // full Integer.
        if (this.type == TYPE_BLE) {
            return Integer.valueOf(meshAddress & 255).hashCode();
        } else {
            return meshAddress.hashCode();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseDevice && o.hashCode() == this.hashCode();
    }

    /**
     * Not part of hashCode or equals, so two devices with different ids can still be equal.
     */
    public String id = "";

    @Override
    public Object clone() {
        BaseDevice o = null;
        try {
            // Any CloneNotSupportedException is printed and the method then returns null, so
            // callers should check the result.
            o = (BaseDevice) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        // name is not declared in this class; it is inherited from a superclass.
        return "BaseDevice{" +
                "meshAddress=" + meshAddress +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", lightType=" + lightType +
                ", isW=" + isW +
                ", isY=" + isY +
                ", isRGB=" + isRGB +
                ", isMusic=" + isMusic +
                ", isOpen=" + isOpen +
                ", brightnessInt=" + brightnessInt +
                ", CCT_Y=" + CCT_Y +
                ", CCT_W=" + CCT_W +
                ", R=" + R +
                ", G=" + G +
                ", B=" + B +
                ", mode=" + mode +
                ", isMusicMode=" + isMusicMode +
                ", speedIndex=" + speedIndex +
                ", iconResIdList=" + Arrays.toString(iconResIdList) +
                ", macAddress='" + macAddress + '\'' +
                ", modeNum=" + modeNum +
                ", isGetModeData=" + isGetModeData +
                ", isOnline=" + isOnline +
                ", errorState=" + errorState +
                ", isSupportCustomMode=" + isSupportCustomMode +
                ", selected=" + selected +
                ", modeList=" + modeList +
                ", alarmBeanList=" + alarmBeanList +
                '}';
    }

    public boolean isLan = true;

    /**
     * parse, parseTypeAndState and changeLightAttribute do nothing here, so subclasses must
     * override them to update state from incoming bytes.
     */
    public void parse(byte[] workInfo) {

    }

    public void parseTypeAndState(byte typeByte) {

    }

    public void changeLightAttribute(byte[] packetBytes) {

    }

    public abstract DialogControlAdapter getDialogControlAdapter();


    /**
     * Also empty here, and this class only stores and returns the result listener declared below.
     */
    public void getHardwareInfo() {
    }

    private int versionInt;

    public int getVersionInt() {
        return this.versionInt;
    }

    public void setVersionInt(int versionInt) {
        this.versionInt = versionInt;
    }

    private String versionStr = "";

    public String getVersionStr() {
        return versionStr;
    }

    public void setVersionStr(String versionStr) {
        this.versionStr = versionStr;
    }

    /**
     * Byte codes 1 to 3 named for state, alarm and mode updates; nothing in this class reads them.
     */
    public static final byte LIGHT_STATE_UPDATA = 1;
    public static final byte LIGHT_ALARM_UPDATA = 2;
    public static final byte LIGHT_MODE_UPDATA = 3;
    public static final int MINBRIGHT = 0x01;

    /**
     * A callback pair stored through setOnGetHardwareInfoLintener; this class never invokes it.
     */
    public interface OnGetHardwareInfoLintener {
        void getSuccess(String msg);

        void getFail(String msg);
    }

    private OnGetHardwareInfoLintener onGetHardwareInfoLintener;

    public OnGetHardwareInfoLintener getOnGetHardwareInfoLintener() {
        return this.onGetHardwareInfoLintener;
    }

    public void setOnGetHardwareInfoLintener(OnGetHardwareInfoLintener onGetHardwareInfoLintener) {
        this.onGetHardwareInfoLintener = onGetHardwareInfoLintener;
    }

}
