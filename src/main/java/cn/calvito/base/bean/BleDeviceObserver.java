package cn.calvito.base.bean;

/**
 * Told of a device's changes; type is 1 state, 2 alarm, 3 mode (BaseDevice.LIGHT_*_UPDATA).
 */
public interface BleDeviceObserver {
    void update(DeviceObservable o, Object arg, int type);
}
