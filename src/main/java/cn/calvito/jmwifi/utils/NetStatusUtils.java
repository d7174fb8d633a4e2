package cn.calvito.jmwifi.utils;

import android.content.Context;

import cn.calvito.base.receiver.NetStatusReceiver;

/**
 * Network type for the add menus: 0 none, 1 Wi-Fi, 2 mobile, as NetStatusReceiver works it out.
 */
public class NetStatusUtils {

    public static int getNetworkType(Context context) {
        return new NetStatusReceiver().getNetType(context);
    }
}
