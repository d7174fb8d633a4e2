/*
 * Callback for one status value; TelinkLightService passes it the first byte of each 0xe1
 * notification.
 */
package cn.calvito.blemodeule;

public interface StatusListener {
    public void onStatusReceived(int status);
}
