package cn.calvito.base.data;

import android.content.Context;

import cn.calvito.base.bean.BaseDevice;

import java.util.List;

/**
 * One transport's side of DataCenter (1 Wi-Fi, 2 BLE mesh), registered under listenerId. DataCenter
 * hands each request to the listener of the devices' transport.
 */
public abstract class DataListener {
    /** The transport: 1 Wi-Fi, 2 BLE mesh (BaseDevice.TYPE_*). */
    public int listenerId;

    /** Asks the devices for their groups. */
    public abstract void queryGroups();

    /** Asks the devices for their scenes. */
    public abstract void queryScenes();

    /** Turns the given devices on. */
    public abstract void turnOn(List<BaseDevice> devices);

    /** Turns the given devices off. */
    public abstract void turnOff(List<BaseDevice> devices);

    /** Whether the transport is ready to use; false when it is not (after telling the user). */
    public abstract boolean init(Context context);

    /** Data a device reported (its clock). */
    public abstract void onDeviceData(BaseDevice device, byte[] data);

    /** Switches all the transport's devices (the all-on/off switch). */
    public abstract void switchAll(boolean on);
}
