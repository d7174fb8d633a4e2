/*
 * Stores one device's incoming-call light setting as Gson JSON in ShareUtils. The key is
 * "Caller_<meshAddress>:<type>". getNewCallerStrByDevice() builds a fresh entry from a device's
 * current state. getCallerByDevice() reads the entry back, drops stale keys stored under the
 * device's other light types and refreshes the device name and mode name. save(), delete() and
 * changeAndSaveCallerState() act on the instance's own key.
 */
package cn.calvito.base.bean;

import cn.calvito.base.AppStrings;
import cn.calvito.base.MyApplication;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ShareUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class PhoneCaller implements Serializable {
    private boolean isEnable;
    private boolean isWifi = false;
    /**
     * Becomes the second part of the save key. The instance key uses this field, while the static
     * overloads use device.getLightType().
     */
    private int deivceType;
    /**
     * The light state fields below are filled only when this is true; otherwise modeId and
     * modeName describe the mode.
     */
    private boolean isLightStatus = true;//true 灯光模式  false 情景模式
    private int meshAddress;
    /**
     * Filled only for wifi devices, with the device's macAddress.
     */
    private String wifiIdStr = "";
    private String deviceName;
    private int bright;
    private int rgbR;
    private int rgbG;
    private int rgbB;
    private int wyW;
    private int wyY;
    private int modeId;
    private String modeName;
    private boolean isOnLine;
    /**
     * Records which colour fields were saved: true means the RGB channels hold values and the
     * white channels are 0, and false means the reverse.
     */
    private boolean isSaveRGB=false;

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isSaveRGB() {
        return isSaveRGB;
    }

    public void setSaveRGB(boolean saveRGB) {
        isSaveRGB = saveRGB;
    }

    public boolean isWifi() {
        return isWifi;
    }

    public void setWifi(boolean wifi) {
        isWifi = wifi;
    }

    public boolean isLightStatus() {
        return isLightStatus;
    }

    public void setLightStatus(boolean lightStatus) {
        isLightStatus = lightStatus;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    public String getWifiIdStr() {
        return wifiIdStr;
    }

    public void setWifiIdStr(String wifiIdStr) {
        this.wifiIdStr = wifiIdStr;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getBright() {
        return bright;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public int getRgbR() {
        return rgbR;
    }

    public void setRgbR(int rgbR) {
        this.rgbR = rgbR;
    }

    public int getRgbG() {
        return rgbG;
    }

    public void setRgbG(int rgbG) {
        this.rgbG = rgbG;
    }

    public int getRgbB() {
        return rgbB;
    }

    public void setRgbB(int rgbB) {
        this.rgbB = rgbB;
    }

    public int getWyW() {
        return wyW;
    }

    public void setWyW(int wyW) {
        this.wyW = wyW;
    }

    public int getWyY() {
        return wyY;
    }

    public void setWyY(int wyY) {
        this.wyY = wyY;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public int getDeivceType() {
        return deivceType;
    }

    public void setDeivceType(int deivceType) {
        this.deivceType = deivceType;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public void save() {
        // Serializes every non-transient field, so a field added to this class is persisted as
        // well.
        String value = new Gson().toJson(this);
        ShareUtils.getInstance().setValue(getSaveKey(), value);
        LogUtils.e("来电提醒保存了：" + value);
    }

    /**
     * Returns JSON and does not save it. Mode 0xFF marks light mode, which copies brightness and
     * colour; any other mode stores its id and looks up its name in the device's mode list.
     */
    public static String getNewCallerStrByDevice(BaseDevice device) {
        PhoneCaller pc = new PhoneCaller();
        pc.setMeshAddress(device.getMeshAddress());
        pc.setDeviceName(device.getName());
        pc.setWifi(device.getType() == BaseDevice.TYPE_WIFI);
        if (pc.isWifi()) {
            pc.setWifiIdStr(device.macAddress);
        }
        pc.setEnable(true);
        pc.setOnLine(true);
        pc.setDeivceType(device.getLightType());
        if (device.getMode() != 0xFF) {
            pc.setLightStatus(false);
            for (LightMode lightMode : device.getModeList()) {
                // Stops at the first mode whose id matches the device's current mode.
                if (lightMode.getModeId() == device.getMode()) {
                    pc.setModeName(lightMode.getName());
                    break;
                }
            }
            // Falls back to a default name when no listed mode matches the device's current mode.
            if(pc.getModeName()==null){
                pc.setModeName(MyApplication.getInstance().getString(AppStrings.default_mode_name));
            }
            pc.setModeId(device.getMode());
        } else {
            pc.setLightStatus(true);
            pc.setModeName(MyApplication.getInstance().getString(AppStrings.light_mode_name));
            pc.setBright(device.getBrightnessInt());
            pc.setSaveRGB(device.isRGBRunningMode);
            // Only one colour family is kept: RGB values when the device is running RGB, otherwise
            // the two white channels, and the other family is zeroed.
            pc.setRgbR(device.isRGBRunningMode ? device.getR() : 0);
            pc.setRgbG(device.isRGBRunningMode ? device.getG() : 0);
            pc.setRgbB(device.isRGBRunningMode ? device.getB() : 0);
            pc.setWyW(device.isRGBRunningMode ? 0 : device.getCCT_W());
            pc.setWyY(device.isRGBRunningMode ? 0 : device.getCCT_Y());
            // Stores the same 0xFF marker that selected this branch, so the entry records light
            // mode.
            pc.setModeId(0xFF);
        }
        return new Gson().toJson(pc);
    }

    public void delete() {
        // Removes only this instance's key; entries under the same address with other types stay.
        if (ShareUtils.getInstance().contain(getSaveKey())) {
            ShareUtils.getInstance().removeData(getSaveKey());
        }
    }

    public void changeAndSaveCallerState() {
        // Flips the flag and persists right away, so the stored JSON always matches the toggled
        // state.
        setEnable(!isEnable());
        save();
    }

    public String getSaveKey() {
        // For example, meshAddress 5 with type 2 gives "Caller_5:2".
        return "Caller_" + meshAddress + ":" + getDeivceType();
    }

    public static String getSaveKey(BaseDevice device) {
        return "Caller_" + device.meshAddress + ":" + device.getLightType();
    }

    public static String getSaveKeyByDeviceType(BaseDevice device, int type) {
        return "Caller_" + device.meshAddress + ":" + type;
    }

    /**
     * Returns null when no entry is stored, when the stored value equals ShareUtils.UNKONW, or
     * when anything in the block throws, such as malformed JSON.
     */
    public static PhoneCaller getCallerByDevice(BaseDevice device) {
        PhoneCaller phoneCaller = null;
        try {
            String key = getSaveKey(device);
            String value = null;
            if (ShareUtils.getInstance().contain(key)) {
                value = ShareUtils.getInstance().getString(key);
            }
            if (value != null && !value.equals(ShareUtils.UNKONW)) {
                phoneCaller = new Gson().fromJson(value, PhoneCaller.class);
                // Drop entries saved for this device under other light types
                for (int i = 0; i < 6; i++) {
                    // Walks types 0 to 5 and removes every key for this address except the one
                    // matching the current light type. For example, a type-2 device loses
                    // "Caller_5:0", "Caller_5:1", "Caller_5:3", "Caller_5:4" and "Caller_5:5".
                    if (device.getLightType() != i) {
                        key = getSaveKeyByDeviceType(device, i);
                        if (ShareUtils.getInstance().contain(key)) {
                            ShareUtils.getInstance().removeData(key);
                        }
                    }
                }
                // Overwrites the stored name and, when the mode list matches, the stored mode name
                // with the device's current values, so a renamed device or mode shows its new
                // name.
                phoneCaller.setDeviceName(device.getName());
                for (LightMode mode : device.getModeList()) {
                    if (phoneCaller.getModeId() == mode.getModeId()) {
                        phoneCaller.setModeName(mode.getName());
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneCaller;
    }

    @Override
    public String toString() {
        return "PhoneCaller{" +
                "isEnable=" + isEnable +
                ", isWifi=" + isWifi +
                ", deivceType=" + deivceType +
                ", isLightStatus=" + isLightStatus +
                ", meshAddress=" + meshAddress +
                ", wifiIdStr='" + wifiIdStr + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", bright=" + bright +
                ", rgbR=" + rgbR +
                ", rgbG=" + rgbG +
                ", rgbB=" + rgbB +
                ", wyW=" + wyW +
                ", wyY=" + wyY +
                ", modeId=" + modeId +
                ", modeName='" + modeName + '\'' +
                ", isOnLine=" + isOnLine +
                '}';
    }
}
