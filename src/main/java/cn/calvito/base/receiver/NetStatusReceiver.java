/*
 * Turns system broadcasts into calls on every registered listener. A Wi-Fi state change to enabled
 * fires onWifiEnabled. A connectivity change is reduced by getNetType to 0 (none), 1 (Wi-Fi) or 2
 * (mobile) and passed to onNetTypeChanged only when it differs from the last code this receiver
 * instance saw. Listeners live in one static list shared by all receiver instances, while the last
 * code is per instance and starts at 0, so a first broadcast that reports no network notifies
 * nobody.
 */
package cn.calvito.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class NetStatusReceiver extends BroadcastReceiver
{
    private final int typeNone = 0;
    private final int typeWifi = 1;
    private final int typeMobile = 2;

    /**
     * Static, so registrations outlive any one receiver instance; addListener ignores a listener
     * that is already present.
     */
    private static List<NetStatusListener> listeners = new ArrayList<>();


    private int lastNetType;

    public static void addListener(NetStatusListener netStatusListener)
    {
        if (!listeners.contains(netStatusListener))
        {
            listeners.add(netStatusListener);
        }
    }

    public static void removeListener(NetStatusListener netStatusListener)
    {
        if (listeners.contains(netStatusListener))
        {
            listeners.remove(netStatusListener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        String action = intent.getAction();

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
        {
            // An intent without the state extra falls back to 0 and is compared like any other
            // state.
            if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_ENABLED)
            {
                for (NetStatusListener netStatusListener : listeners)
                {
                    netStatusListener.onWifiEnabled();
                }
            }
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
        {
            int netType = getNetType(context);
            // Repeated broadcasts with the same type are suppressed. For example, Wi-Fi to Wi-Fi
            // (1 to 1) notifies no one, while Wi-Fi to mobile (1 to 2) does.
            if (netType != lastNetType)
            {
                lastNetType = netType;
                for (NetStatusListener netStatusListener : listeners)
                {
                    netStatusListener.onNetTypeChanged(lastNetType);
                }
            }
        }
    }

    /**
     * 没有网络0 wifi 1 移动2
     */
    public int getNetType(Context context)
    {

        //获得ConnectivityManager对象
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as no network (0).
        if (connMgr == null)
        {
            return typeNone;
        }
        //获取ConnectivityManager对象对应的NetworkInfo对象
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (activeNetworkInfo == null)
        {
            return typeNone;
        }
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return typeWifi;
        }
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            return typeMobile;
        }
        // An active network that is neither Wi-Fi nor mobile is also reported as 0.
        return typeNone;
    }
}
