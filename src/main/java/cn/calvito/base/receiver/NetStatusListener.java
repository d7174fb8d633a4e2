/*
 * Callback contract for network changes: a connectivity type code, or Wi-Fi being switched on.
 */
package cn.calvito.base.receiver;

public interface NetStatusListener
{
    void onNetTypeChanged(int type);

    void onWifiEnabled();
}
