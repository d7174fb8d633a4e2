/*
 * Shows a single brightness slider for one device, or for a set of devices given to setDevices.
 * The slider holds the percentage minus brightnessOffset. Drag steps go through applyProgress at
 * most once per updateIntervalMs, and releasing the slider always sends the final value. Each send
 * notifies the DialogControlAdapter listener and writes the brightness into the DataCenter device
 * for every stored address.
 */
package cn.calvito.base.dialog.mode;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.base.AppStrings;
import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.dialog.control.DialogControlAdapter;
import cn.calvito.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅仅用来控制亮度
 */
public class BrightnessPanel extends BaseWindow implements SeekBar.OnSeekBarChangeListener {

    private SeekBar brightnessSeekBar;
    private TextView brightnessLabel;
    /**
     * This field is static, so all BrightnessPanel instances share one value, and the most recent
     * initView sets it for every one of them.
     */
    private static int brightnessOffset;
    private DialogControlAdapter listener;
    private int defaultValue = 70;
    private long lastUpdateTime;
    private int updateIntervalMs = 200;
    private int sliderWidthDp = 120;
    private boolean isBusy = false;
    /**
     * Mesh addresses updated on every send. It starts with the constructor's device and is
     * replaced by setDevices.
     */
    private List<Integer> deviceAddresses = new ArrayList<>();


    public BrightnessPanel(Activity activity, BaseDevice mDevice) {
        super(activity, mDevice);
        deviceAddresses.add(mDevice.meshAddress);
    }

    /**
     * bases must not be null. An empty list leaves no addresses, so the listener still hears of
     * changes but no stored device is updated.
     */
    public void setDevices(List<BaseDevice> bases) {
        if (deviceAddresses != null) {
            deviceAddresses.clear();
        } else {
            deviceAddresses = new ArrayList<>();
        }
        for (int x = 0; x < bases.size(); x++) {
            deviceAddresses.add(bases.get(x).meshAddress);
        }
        if (listener != null) {
            listener.onDevicesChanged(bases);
        }
    }

    public void setListener(DialogControlAdapter listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.dialog_light_brightness;
    }

    @Override
    public void initView(View view) {
        brightnessLabel = view.findViewById(IdRes.tv_brightness);
        brightnessSeekBar = view.findViewById(IdRes.sb_brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        // An offset of 1 or 3 shortens the slider, so progress plus offset covers the range from
        // the offset up to 100 percent.
        if (MyApplication.getInstance().supportsLowBrightness()) {
            brightnessOffset = 1;
        } else {
            brightnessOffset = 3;
        }
        brightnessSeekBar.setMax(100 - brightnessOffset);
        // A brightness below the offset pins the slider at 0 and the label at the offset; for
        // example, offset 1 and brightness 0 show 1%.
        if (device.getBrightnessInt() < brightnessOffset) {
            brightnessSeekBar.setProgress(0);
            brightnessLabel.setText(
                    activity.getString(AppStrings.brightness) + ":" + brightnessOffset + "%");
        } else {
            brightnessSeekBar.setProgress(device.getBrightnessInt() - brightnessOffset);
            brightnessLabel
                    .setText(activity.getString(AppStrings.brightness) + ":" + device.getBrightnessInt() + "%");
        }
    }

    public int getSliderWidthPx() {
        return DensityUtils.dp2px(activity.getApplicationContext(), sliderWidthDp);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        brightnessLabel
                .setText(activity.getString(AppStrings.brightness) + ":" + (brightnessSeekBar.getProgress() + brightnessOffset) + "%");
        // Only user moves send, and only when more than updateIntervalMs has passed since the
        // previous send. Programmatic changes just refresh the label.
        if (fromUser && device != null) {
            if (System.currentTimeMillis() - this.lastUpdateTime > this.updateIntervalMs) {
                applyProgress(progress);
                lastUpdateTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the slider sends without the throttle, so the final position always reaches
        // the devices.
        applyProgress(seekBar.getProgress());
        brightnessLabel
                .setText(activity.getString(AppStrings.brightness) + ":" + (seekBar.getProgress() + brightnessOffset) + "%");
    }


    /**
     * Converts slider progress to a percentage by adding the offset; for example, progress 47 with
     * offset 3 gives 50%. It then refreshes the label and sends the value.
     */
    private void applyProgress(int progress) {
        brightnessLabel.setText(
                activity.getString(AppStrings.brightness) + ":" + (progress + brightnessOffset) + "%");
        int brightnessInt = progress + brightnessOffset;
        applyBrightness(brightnessInt);
    }

    /**
     * Notifies the listener first, then updates each stored device that DataCenter holds for an
     * address. Missing addresses are skipped.
     */
    private void applyBrightness(int brightness) {
        if (listener != null) {
            listener.changeBrightness(brightness);
        }
        for (int q = 0; q < deviceAddresses.size(); q++) {
            BaseDevice d = DataCenter.getInstance().getDevices().get(deviceAddresses.get(q));
            if (d != null) d.setBrightnessInt(brightness);
        }
    }
}
