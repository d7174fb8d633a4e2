/*
 * Background thread that sends three query commands to the given mesh address, 150 ms apart. They
 * are logged as attributes, groups and scenes, with opcodes 0xea, 0xdd and 0xc0, and are followed
 * by a time command. Nothing is sent if the service singleton does not exist yet, and an interrupt
 * skips the remaining steps.
 */
package cn.calvito.blemodeule;

import cn.calvito.blemodeule.utils.TimeSyncUtils;

import com.telink.bluetooth.TelinkLog;

class LightQueryThread extends Thread {
    final BleMeshSdk sdk;
    boolean queryAll = false;
    int meshAddress;

    public LightQueryThread(BleMeshSdk sdk, int meshAddress, boolean queryAll) {
        super();
        this.sdk = sdk;
        this.meshAddress = meshAddress;
        this.queryAll = queryAll;
    }

    @Override
    public void run() {
        try {
            if (TelinkLightService.getInstance() != null) {
                TelinkLog.e("1. 查询所有灯属性");
                TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xea, meshAddress, new byte[]{});
                sleep(150);
                TelinkLog.e("2. 查询所有灯分组");
                TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xdd, meshAddress, new byte[]{});
                sleep(150);
                TelinkLog.e("3. 查询所有灯情景");
                TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xc0, meshAddress, new byte[]{});
                sleep(150);
                // The time command always goes to 0xffff, whatever meshAddress was given.
                TimeSyncUtils.sendTimeCommand(0xffff);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
