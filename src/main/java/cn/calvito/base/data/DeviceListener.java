package cn.calvito.base.data;

/**
 * Another name of DataListener, for the BLE mesh side.
 */
public abstract class DeviceListener extends DataListener {
}
