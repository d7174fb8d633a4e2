/*
 * Sends brightness, colour-temperature, RGB and mode changes to every mesh address of a device
 * group, one address at a time on a background thread. Addresses come from the inherited devices
 * list and are compressed by LightUtils, both at construction and in refreshAddresses. Each change
 * call first cancels the previous worker, then starts a new thread. That thread reuses one
 * BLELight, points its meshAddress at each address in turn, sends the command and sleeps
 * intervalMs between sends. A newer command stops an older one at the older thread's next
 * per-address check, never in the middle of a send.
 */
package cn.calvito.blemodeule.group;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.dialog.control.DialogControlAdapter;
import cn.calvito.blemodeule.bean.BLELight;
import cn.calvito.blemodeule.utils.LightUtils;

import com.telink.bluetooth.TelinkLog;

import java.util.ArrayList;
import java.util.List;

public class LightGroupController extends DialogControlAdapter {
    /**
     * Replaced as a whole by loadAddresses; a running worker keeps iterating the list it started
     * with.
     */
    List<Integer> addresses;
    /**
     * Gap in milliseconds between per-address sends. With five addresses, one change takes about 5
     * × 80 = 400 ms to reach them all.
     */
    int intervalMs = 80;
    /**
     * Holds only the most recently started thread; an older thread can no longer be cancelled once
     * this is reassigned.
     */
    private Thread worker;

    public LightGroupController(BaseDevice baseDevice) {
        super(baseDevice);
        // Reads the inherited devices list, so the superclass constructor must have filled it
        // before this line.
        loadAddresses(devices);
    }

    /**
     * Collects meshAddress in device order, then hands the list to LightUtils; the workers send to
     * the compressed result, not to each device directly.
     */
    private void loadAddresses(List<BaseDevice> devices) {
        List<Integer> addr = new ArrayList<>();
        for (BaseDevice d : devices) {
            addr.add(d.meshAddress);
        }
        addresses = LightUtils.compressAddressList(addr);
    }

    @Override
    protected void refreshAddresses() {
        loadAddresses(devices);
    }

    @Override
    public void changeBrightness(final int bright) {
        // The overridden interrupt only raises the old thread's cancel flag and does not wake its
        // sleep. The old thread may finish its current sleep before it sees the flag and returns.
        if (worker != null) {
            worker.interrupt();
        }
        worker = new Thread() {

            // Per-thread flag, checked once per address before any send to that address.
            private boolean cancel = false;

            @Override
            public void interrupt() {
                cancel = true;
            }

            @Override
            public void run() {
                try {

                    BLELight light = new BLELight();

                    // Set once before the loop because the same BLELight object is reused for
                    // every address.
                    light.setOpen(true);
                    for (Integer address : addresses) {
                        if (cancel) {
                            TelinkLog.e("我被中断了changeBright");
                            return;
                        }
                        // Only meshAddress changes between sends; every other setting carries over
                        // from the previous iteration.
                        light.meshAddress = address;
                        light.changeLightBright(bright);
                        sleep(intervalMs);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        worker.start();
    }

    @Override
    public void changeColorTemp(final int bright, final int wy) {
        if (worker != null) {
            worker.interrupt();
        }
        worker = new Thread() {

            private boolean cancel = false;

            @Override
            public void interrupt() {
                cancel = true;
            }

            @Override
            public void run() {
                try {
                    BLELight light = new BLELight();
                    for (int address : addresses) {
                        if (cancel) {
                            TelinkLog.e("我被中断了chanegeWy");
                            return;
                        }
                        light.setOpen(true);
                        light.meshAddress = address;
                        // Brightness is set on the light object before the temperature command is
                        // sent for each address.
                        light.setBrightnessInt(bright);
                        light.changeLightWY(wy);
                        sleep(intervalMs);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        worker.start();
    }

    @Override
    public void changeRgb(final int bright, final int rgb) {
        if (worker != null) {
            worker.interrupt();
        }
        worker = new Thread() {

            private boolean cancel = false;

            @Override
            public void interrupt() {
                cancel = true;
            }

            @Override
            public void run() {
                try {
                    BLELight light = new BLELight();
                    for (int address : addresses) {
                        if (cancel) {
                            TelinkLog.e("我被中断了changeRGBColor");
                            return;
                        }
                        light.setOpen(true);
                        light.meshAddress = address;
                        // Brightness is set on the light object before the RGB command is sent for
                        // each address.
                        light.setBrightnessInt(bright);
                        light.changeRGB(rgb);
                        sleep(intervalMs);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        worker.start();
    }

    @Override
    public void changeMode(final byte mode,final int bright, final int speed) {
        if (worker != null) {
            worker.interrupt();
        }
        worker = new Thread() {

            private boolean cancel = false;

            @Override
            public void interrupt() {
                cancel = true;
            }

            @Override
            public void run() {
                try {
                    BLELight light = new BLELight();
                    for (int address : addresses) {
                        if (cancel) {
                            TelinkLog.e("我被中断了changeRGBColor");
                            return;
                        }
                        light.setOpen(true);
                        light.meshAddress = address;
                        // Mode, brightness and speed are passed together in one loadMode call per
                        // address.
                        light.loadMode(mode,bright,speed);
                        sleep(intervalMs);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        worker.start();
    }
}
