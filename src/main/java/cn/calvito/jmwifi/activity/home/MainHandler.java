/*
 * Passes main-thread messages to MainActivity through a WeakHandler and ignores them once the
 * activity reports it is destroyed. Each message code maps to one action: refreshing or reloading
 * the devices pager, a debounced device-change refresh, or a full logout sequence.
 */
package cn.calvito.jmwifi.activity.home;

import android.os.Message;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.WeakHandler;
import cn.calvito.base.data.DataCenter;

class MainHandler extends WeakHandler<MainActivity> {
    public MainHandler(MainActivity activity) {
        super(activity);
    }

    @Override
    public void onMessage(MainActivity activity, Message msg) {
        if (activity.destroyed) {
            return;
        }
        switch (msg.what) {
            case 100:
                if (activity.devicesPager != null) {
                    activity.devicesPager.refreshDevices();
                }
                break;
            case 250:
                if (activity.devicesPager != null) {
                    // msg.obj must hold an Integer, since the cast unboxes it.
                    activity.devicesPager.reloadDevices((int) msg.obj);
                }
                break;
            //首页刷新设备列表
            case 400:
                //对返回信息做防抖，100毫秒内，只取最后一次信息
                if ((System.currentTimeMillis() - activity.lastRefreshTime) < 100) {
                    // Trace: a message at t=0, 50 ms after the last stamp, stamps 0 and queues a
                    // retry at 200. One at 80 stamps 80 and replaces it with one at 280. At 280,
                    // 200 ms have passed, so the refresh runs.
                    activity.lastRefreshTime = System.currentTimeMillis();
                    removeMessages(400);
                    sendEmptyMessageDelayed(400, 200);
                } else {
                    activity.onDevicesChanged();
                    //只有在设备界面才刷新
                    if (activity.viewPager.getCurrentItem() == 0) {
                        activity.refreshDevicePage();
                    }
                }
                break;
            case 2000:
                // Order matters: the token error is handled first, then the optional module's
                // static removeAllDeviceSub is called by reflection, then Wi-Fi data is cleared
                // and the user logged out. Any reflection failure, including an absent class, is
                // swallowed.
                activity.handleTokenError(true);
                // optional module, looked up by reflection
                try {
                    Class.forName("cn.calvito.wifimodule.WifiSdk").getMethod("removeAllDeviceSub").invoke(null);
                } catch (Exception e) {
                }
                DataCenter.getInstance().clearWifiDataAndRefresh();
                MyApplication.getInstance().logout();
                break;
        }
    }
}
