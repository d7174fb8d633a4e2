/*
 * Stand-in for the Telink BLE mesh SDK (not served): the phone's Bluetooth switch. Its state is the
 * system property "telink.bluetooth" ("off" = switched off, anything else or unset = on); enable()
 * switches it on.
 */
package com.telink.bluetooth;

import android.content.Context;

public final class LeBluetooth {

    public static final String SETTING = "telink.bluetooth";
    private static final LeBluetooth INSTANCE = new LeBluetooth();

    private LeBluetooth() {
    }

    public static LeBluetooth getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return !"off".equals(System.getProperty(SETTING));
    }

    public boolean enable(Context context) {
        System.setProperty(SETTING, "on");
        return true;
    }
}
