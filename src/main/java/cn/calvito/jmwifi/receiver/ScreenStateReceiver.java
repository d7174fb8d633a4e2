/*
 * Broadcast receiver that passes screen-on and screen-off intents to the listener held by its
 * owning ScreenStateRegistry. Broadcasts with any other action are ignored.
 */
package cn.calvito.jmwifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 亮屏和灭屏状态广播接收器
 */
class ScreenStateReceiver extends BroadcastReceiver {
    private String mAction = null;

    final ScreenStateRegistry owner;

    ScreenStateReceiver(ScreenStateRegistry owner)
    {
        super();
  
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mAction = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(mAction)) { // 开屏
            // owner.listener is read on each broadcast, so it must be set before the first screen
            // event arrives.
            owner.listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(mAction)) { // 灭屏
            owner.listener.onScreenOff();
        }
    }

}
