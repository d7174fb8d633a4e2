/*
 * Stand-in for the Telink BLE mesh SDK (not served): the SDK's log, which also hands each line to
 * one listener (the debug screen shows them).
 */
package com.telink.bluetooth;

import android.util.Log;

public final class TelinkLog {

    private static final String TAG = "TelinkLog";
    private static volatile logListener listener;

    private TelinkLog() {
    }

    public interface logListener {
        void newlog(String log);
    }

    public static void setLogListener(logListener l) {
        listener = l;
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        publish(msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
        publish(msg);
    }

    private static void publish(String msg) {
        logListener l = listener;
        if (l != null) {
            l.newlog(msg);
        }
    }
}
