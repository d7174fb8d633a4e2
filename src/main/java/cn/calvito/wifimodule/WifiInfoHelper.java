/*
 * Reads the current Wi-Fi connection through WifiManager and ConnectivityManager, using the stored
 * Context. Each getter fetches the connection info and returns a value only while the Wi-Fi
 * network reports itself connected. Otherwise getSsid returns an empty string and getBssid returns
 * null. No other state is kept.
 */
package cn.calvito.wifimodule;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 获取Wifi信息Helper
 */
public class WifiInfoHelper {
    private final Context context;

    public WifiInfoHelper(Context context) {
        this.context = context;
    }

    /*
     * WIFI名称
     */
    public String getSsid() {
        String ssid = "";
        WifiInfo wifiInfo = getConnectionInfo();
        // Both checks must pass. Connection info can still exist while ConnectivityManager says
        // Wi-Fi is not connected, and in that case the empty string is returned.
        if (wifiInfo != null && isWifiConnected()) {
            final int lenth = wifiInfo.getSSID().length();
            // ssid is ""<SSID>"", so strip out the double quotes
            if (wifiInfo.getSSID().startsWith("\"")
                    && wifiInfo.getSSID().endsWith("\"")) {
                // For example, the raw value "\"HomeNet\"" has length 9, so substring(1, 8) yields
                // HomeNet. A value without surrounding quotes is returned unchanged.
                ssid = wifiInfo.getSSID().substring(1, lenth - 1);
            } else {
                ssid = wifiInfo.getSSID();
            }
        }
        return ssid;
    }

    /*
     * wifi地址
     */
    public String getBssid() {
        // Unlike getSsid, the fallback here is null rather than an empty string, so callers must
        // check for null.
        String bssid = null;
        WifiInfo wifiInfo = getConnectionInfo();
        if (wifiInfo != null && isWifiConnected()) {
            bssid = wifiInfo.getBSSID();
        }
        return bssid;
    }

    private WifiInfo getConnectionInfo() {
        return ((WifiManager) context
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }


    /*
     * wifi是否已经连接上了
     */
    private boolean isWifiConnected() {
        NetworkInfo networkInfo = getWifiNetworkInfo();
        // A null NetworkInfo, meaning no Wi-Fi network entry exists, is treated as not connected.
        return networkInfo != null ? networkInfo.isConnected() : false;
    }

    private NetworkInfo getWifiNetworkInfo() {
        return ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

}
