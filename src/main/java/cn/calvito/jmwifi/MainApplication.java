package cn.calvito.jmwifi;

import cn.calvito.base.MyApplication;

/**
 * The app's application (named in the manifest); isRecording is set while the phone microphone
 * drives the music mode.
 */
public class MainApplication extends MyApplication {
    public boolean isRecording;

    public static MainApplication getInstance() {
        return (MainApplication) MyApplication.getInstance();
    }
}
