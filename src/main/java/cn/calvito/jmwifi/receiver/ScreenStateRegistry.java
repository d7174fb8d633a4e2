/*
 * Keeps at most one receiver registered: register always replaces the listener, but it only
 * registers a new receiver when none is held. unregister drops the receiver, so a later register
 * adds a fresh one.
 */
package cn.calvito.jmwifi.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a ScreenStateReceiver for screen on/off and passes both events to one listener.
 */
public class ScreenStateRegistry {
    ScreenListener listener;
    private ScreenStateReceiver receiver;

    public void register(Context context, ScreenListener listener) {
        this.listener = listener;
        if (receiver == null) {
            receiver = new ScreenStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
