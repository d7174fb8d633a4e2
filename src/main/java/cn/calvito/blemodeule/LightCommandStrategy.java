/*
 * Turns light requests for BLE-typed devices into Telink mesh commands sent through the
 * TelinkLightService singleton. turnOn and turnOff gather each device's mesh address and pass the
 * list through LightUtils.compressAddressList. They then send opcode 0xF0 to every resulting
 * address on a fresh background thread, 100 ms apart. switchAll instead sends a single 0xF0 to
 * 0xffff and updates the cached device states at once. init only checks that Bluetooth is enabled
 * and offers a dialog to enable it otherwise. Group and scene queries are forwarded only when
 * Bluetooth is on and the service exists.
 */
package cn.calvito.blemodeule;

import android.content.Context;
import android.content.DialogInterface;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.data.DeviceListener;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.blemodeule.utils.LightUtils;
import cn.calvito.blemodeule.utils.TimeSyncUtils;

import com.telink.bluetooth.LeBluetooth;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯的命令处理
 */

public class LightCommandStrategy extends DeviceListener {

    public LightCommandStrategy() {
        super();
        // Ties this strategy to devices of type BaseDevice.TYPE_BLE.
        listenerId = BaseDevice.TYPE_BLE;
    }

    @Override
    public void queryGroups() {
        // getInstance() stays null until the service's onCreate runs, so the query is silently
        // dropped before that or while Bluetooth is off.
        if (LeBluetooth.getInstance().isEnabled() && TelinkLightService.getInstance() != null) {
            TelinkLightService.getInstance().queryGroups();
        }
    }

    @Override
    public void queryScenes() {
        if (LeBluetooth.getInstance().isEnabled() && TelinkLightService.getInstance() != null) {
            TelinkLightService.getInstance().queryScenes();
        }
    }

    @Override
    public void turnOn(List<BaseDevice> devices) {
        List<Integer> addresses = new ArrayList<>();
        for (BaseDevice device : devices) {
            addresses.add(device.meshAddress);
        }
        // Commands go to the compressed list rather than one per device, so the number of sends
        // equals compress.size().
        final List<Integer> compress = LightUtils.compressAddressList(addresses);
        // First byte 1 means on, matching switchAll, where powered maps to 1.
        final byte[] params = new byte[]{1, 0, 0};

        // Sending runs on its own thread so the sleeps never block the caller; each call starts a
        // new thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    for (Integer i : compress) {
                        TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xF0, i, params);
                        // 100 ms gap between sends; an interrupt ends the loop, and the remaining
                        // addresses are not sent.
                        sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void turnOff(List<BaseDevice> devices) {
        List<Integer> addresses = new ArrayList<>();
        for (BaseDevice device : devices) {
            addresses.add(device.meshAddress);
        }
        final List<Integer> compress = LightUtils.compressAddressList(addresses);
        // All-zero payload: first byte 0 means off, as in switchAll with powered false.
        final byte[] params = new byte[]{00, 00, 00};

        new Thread() {
            @Override
            public void run() {
                try {
                    for (Integer i : compress) {
                        TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xF0, i, params);
                        sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public boolean init(Context context) {
        // Returns false after showing the dialog, so callers should only go on when this returns
        // true.
        if (!LeBluetooth.getInstance().isEnabled()) {
            //当蓝牙失效的时候，提示用户打开蓝牙功能
            android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(context);
            b.setMessage(StringRes2.bluetoothDisabledTip);
            b.setPositiveButton(StringRes2.openBluetooth, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    LeBluetooth.getInstance().enable(MyApplication.getInstance());
                    // Set right after the enable call, without waiting for its outcome.
                    BleMeshSdk.getInstance().isOpenBlueTooth = true;
                }
            });
            b.setNegativeButton(StringRes2.dialogCancel, null);
            b.show();
            return false;
        }
        return true;
    }

    @Override
    public void onDeviceData(BaseDevice device, byte[] time) {
        // Hands the device's mesh address and the received time bytes to TimeSyncUtils.checkTime.
        TimeSyncUtils.checkTime(device.meshAddress, time);
    }

    @Override
    public void switchAll(boolean powered) {
        // One command to 0xffff reaches every light. Each cached BLE device is then marked on or
        // off without waiting for any reply, and a DEVICE_UPDATE refresh is published.
        TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xf0, 0xffff, new byte[]{(byte) (powered ? 1 : 0), 0, 0});
        List<BaseDevice> devices = DataCenter.getInstance().getDevicesByType(BaseDevice.TYPE_BLE);
        for (BaseDevice device : devices) {
            device.setOpen(powered);
        }
        EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_UPDATE", null, -1));
    }

}
