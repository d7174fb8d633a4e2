/*
 * Callback for screen-on and screen-off events, called by ScreenStateReceiver.
 */
package cn.calvito.jmwifi.receiver;

public interface ScreenListener {
	public void onScreenOn();
	public void onScreenOff();
}
