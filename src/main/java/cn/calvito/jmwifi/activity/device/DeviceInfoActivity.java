/*
 * The device screen: opened from the device list with the light's meshAddress, it builds the
 * light's pages through DevicePagesPresenter and shows them as tabs. The page shown is prepared
 * (its queries or recording start) and all pages are released when the screen closes. Device
 * events from EventNotifier reach the timer and mode pages; a mesh light's screen also opens its
 * firmware upgrade. The results of the mode editor (100), the timer editor (300) and the
 * microphone permission (600) come back here.
 */
package cn.calvito.jmwifi.activity.device;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.calvito.base.base.BaseActivity;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.TimeBean;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.event.CodeMessage;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.blemodeule.ota.BleOtaActivity;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.pages.DeviceLightRgbPager;
import cn.calvito.jmwifi.activity.device.pages.music.MusicDevicePage;
import cn.calvito.jmwifi.activity.device.pages.music.MusicMicPage;

import com.yanzhenjie.permission.PermissionListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DeviceInfoActivity extends BaseActivity<DevicePagesView, DevicePagesPresenter>
        implements DevicePagesView, Observer, ViewPager.OnPageChangeListener, PermissionListener {
    /**
     * Index of the current music track in the phone's song list.
     */
    public int currentTrackIndex;
    private BaseDevice device;
    private List<BaseWindow> pages;
    private ViewPager viewPager;
    private View background;
    private boolean backgroundOn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    public DevicePagesPresenter createPresenter() {
        return new DevicePagesPresenter();
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.vp_device_info);
        background = findViewById(R.id.llayout_device_info);
        device = DataCenter.getInstance().getDevices().get(getIntent().getIntExtra("meshAddress", -1));
        if (device == null) {
            finish();
            return;
        }
        if (device.getType() == BaseDevice.TYPE_BLE) {
            // A mesh light's firmware upgrade opens from here.
            View ota = findViewById(R.id.btn_device_ota);
            ota.setVisibility(View.VISIBLE);
            ota.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(DeviceInfoActivity.this, BleOtaActivity.class).putExtra("meshaddress", device.meshAddress.intValue()));
                }
            });
        }
        backgroundOn = device.isOpen();
        background.setBackgroundColor(getResources().getColor(backgroundOn ? R.color.device_bg_on : R.color.device_bg_off));
        // The list opens this screen for one light only, which always gets its full set of pages.
        presenter.setupPages(device, this, true);
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    public void showPages(List<String> titles, List<BaseWindow> pages) {
        this.pages = pages;
        viewPager.setAdapter(new DevicePagerAdapter(this, pages, titles));
        viewPager.setOffscreenPageLimit(pages.size());
        ((TabLayout) findViewById(R.id.tab_device_info)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        pages.get(0).onPrepare();
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < pages.size(); i++) {
            BaseWindow page = pages.get(i);
            if (i != position && page instanceof MusicDevicePage) {
                ((MusicDevicePage) page).stopMicRecording();
            } else if (i != position && page instanceof MusicMicPage) {
                ((MusicMicPage) page).stopRecording();
            }
        }
        pages.get(position).onPrepare();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void update(Observable o, final Object arg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDeviceEvent(arg);
            }
        });
    }

    private void onDeviceEvent(Object arg) {
        if (pages == null || isFinishing()) {
            return;
        }
        if (arg instanceof CodeMessage && ((CodeMessage) arg).value instanceof byte[]) {
            if (presenter.getTimePage() != null) {
                presenter.getTimePage().onDataReceived(((CodeMessage) arg).code, (byte[]) ((CodeMessage) arg).value);
            }
        } else if (arg instanceof DataRefreshMessage) {
            DataRefreshMessage message = (DataRefreshMessage) arg;
            if (message.code != device.meshAddress) {
                return;
            }
            if ("DEVICE_MODE_UPDATE".equals(message.action) && presenter.getModePage() != null) {
                presenter.getModePage().reloadDevice();
            } else if (("TIME_CHANGE".equals(message.action) || "DEVICE_ALARM_UPDATE".equals(message.action))
                    && presenter.getTimePage() != null) {
                presenter.getTimePage().refreshAlarms();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && presenter.getModePage() != null) {
            presenter.getModePage().reloadDevice();
        } else if (requestCode == 300 && resultCode == RESULT_OK && data != null && presenter.getTimePage() != null) {
            device.addAlarmCmd((TimeBean) data.getSerializableExtra("data"));
            presenter.getTimePage().refreshAlarms();
            presenter.getTimePage().queryAlarms();
        }
    }

    /**
     * AndPermission asks from its own activity and hands the answer to the request's callback,
     * this screen: allowed, the page shown starts what it asked the permission for; refused, it
     * checks again and takes its refusal path.
     */
    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        preparePageAfterPermission(requestCode);
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        preparePageAfterPermission(requestCode);
    }

    private void preparePageAfterPermission(int requestCode) {
        if (requestCode == 600 && pages != null) {
            pages.get(viewPager.getCurrentItem()).onPrepare();
        }
    }

    /**
     * Fades the screen's background to the light's on or off colour and sets the wheel's look.
     */
    public void animateBackground(boolean on) {
        if (pages != null && pages.get(0) instanceof DeviceLightRgbPager) {
            ((DeviceLightRgbPager) pages.get(0)).updateRgbViewState(on);
        }
        if (on == backgroundOn) {
            return;
        }
        backgroundOn = on;
        int onColor = getResources().getColor(R.color.device_bg_on);
        int offColor = getResources().getColor(R.color.device_bg_off);
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), on ? offColor : onColor, on ? onColor : offColor);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                background.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private MusicDevicePage getMusicDevicePage() {
        if (pages != null) {
            for (BaseWindow page : pages) {
                if (page instanceof MusicDevicePage) {
                    return (MusicDevicePage) page;
                }
            }
        }
        return null;
    }

    public boolean isMusicPlaying() {
        MusicDevicePage page = getMusicDevicePage();
        return page != null && page.getMusicPage().isPlaying;
    }

    /**
     * Starts playback again at the track currentTrackIndex points to.
     */
    public void resetMusic() {
        MusicDevicePage page = getMusicDevicePage();
        if (page != null) {
            page.getMusicPage().startPlay();
        }
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        if (pages != null) {
            MusicDevicePage musicPage = getMusicDevicePage();
            if (musicPage != null) {
                musicPage.getMusicPage().stopMusicService();
                musicPage.getMusicPage().unregisterHomeReceiver();
            }
            for (BaseWindow page : pages) {
                page.release();
            }
        }
        super.onDestroy();
    }
}
