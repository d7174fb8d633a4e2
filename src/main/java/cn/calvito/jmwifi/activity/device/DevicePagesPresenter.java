/*
 * Builds the control pages for one device and hands them, with their titles, to the
 * DevicePagesView. Titles and pages are appended in lockstep, so index i of each list describes
 * the same tab. The light page always comes first, and isNormal adds mode, timer and music pages
 * according to the device's flags. The mode and timer pages are kept so callers can reach them
 * afterwards through the getters.
 */
package cn.calvito.jmwifi.activity.device;

import android.app.Activity;
import android.content.Context;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.pages.DeviceLightRgbPager;
import cn.calvito.jmwifi.activity.device.pages.DeviceModePage;
import cn.calvito.jmwifi.activity.device.pages.DeviceTimePage;
import cn.calvito.jmwifi.activity.device.pages.LightControlPage;
import cn.calvito.jmwifi.activity.device.pages.music.MusicDevicePage;
import cn.calvito.jmwifi.activity.device.pages.music.MusicMicPage;

import java.util.ArrayList;
import java.util.List;

public class DevicePagesPresenter extends Presenter<DevicePagesView> {
    private DeviceModePage modePage;
    private DeviceTimePage timePage;

    /**
     * 构建设备控制界面
     *
     * @param activity
     * @param device
     */
    public void setupPages(BaseDevice device, Context activity, boolean isNormal) {
        // titles数组
        List<String> titles = new ArrayList<>();
        // 管理窗口
        List<BaseWindow> pList = new ArrayList<>();
        // 可控模式
        titles.add(activity.getString(R.string.light_txt));
        // RGB devices get the colour page and others the plain light page, and both take the light
        // title added just above.
        if (device.isRGB) {
            pList.add(new DeviceLightRgbPager((Activity) activity, device));
        } else {
            pList.add(new LightControlPage((Activity) activity, device));
        }
        if (isNormal) {
            // 模式
            if (device.getModeList().size() != 0) {
                // The mode tab appears only when the device reports at least one mode, so
                // otherwise no mode page is built here.
                titles.add(activity.getString(R.string.mode_txt_2));
                modePage = new DeviceModePage((Activity) activity, device);
                pList.add(modePage);
            }

            // 定时
            titles.add(activity.getString(R.string.time_txt));
            // The timer tab is added on every normal setup, so timePage is set whenever isNormal
            // is true.
            timePage = new DeviceTimePage((Activity) activity, device);
            pList.add(timePage);

            // 音乐律动
            if (device.isMusic) {
                // Either phone-mic setting picks the microphone page, and otherwise the music page
                // fills the same slot.
                if (MyApplication.getInstance().usesPhoneMic() || MyApplication.getInstance().usesPhoneMicOnly()) {
                    titles.add(activity.getString(R.string.mic2_txt));
                    pList.add(new MusicMicPage((Activity) activity, device));
                } else {
                    titles.add(activity.getString(R.string.music_txt));
                    pList.add(new MusicDevicePage((Activity) activity, device));
                }
            }
        }
        // Each page is built with the context cast to Activity, so the argument must be an
        // Activity and not just a Context.
        getView().showPages(titles, pList);
    }

    /**
     * Null until setupPages has built a mode page; when isNormal is false or the mode list is
     * empty, none is built.
     */
    public DeviceModePage getModePage() {
        return modePage;
    }

    public DeviceTimePage getTimePage() {
        return timePage;
    }
}
