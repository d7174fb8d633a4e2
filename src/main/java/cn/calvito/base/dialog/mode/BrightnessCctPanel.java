/*
 * Shows a brightness slider and a colour-temperature slider for one device, or for a set of
 * devices given to setDevices. initView loads both sliders from the panel's own device. Each
 * slider move is sent to the DialogControlAdapter listener and written into the DataCenter device
 * for every stored mesh address. While a slider is dragged, sends happen at most once per
 * updateIntervalMs. Releasing a slider always sends its final value, so the throttle never drops
 * the last position.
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
import cn.calvito.base.utils.CommonUtils;
import cn.calvito.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BrightnessCctPanel extends BaseWindow implements SeekBar.OnSeekBarChangeListener {

    private SeekBar brightnessSeekBar;
    private TextView brightnessLabel;
    private SeekBar cctSeekBar;
    private TextView cctLabel;
    private DialogControlAdapter listener;
    /**
     * Lowest brightness percentage the slider can reach. Progress 0 stands for this value, and the
     * percentage sent is always progress plus this offset.
     */
    private int brightnessOffset;
    private int defaultValue = 70;
    /**
     * Time of the last throttled send. onProgressChanged compares it with updateIntervalMs to
     * decide whether a drag step is sent.
     */
    private long lastUpdateTime;
    private int updateIntervalMs = 200;
    private boolean isBusy = false;
    private int sliderWidthDp = 160;
    /**
     * Mesh addresses whose stored device state each change updates. It starts with the
     * constructor's device and is replaced by setDevices.
     */
    private List<Integer> deviceAddresses = new ArrayList<>();


    public BrightnessCctPanel(Activity activity, BaseDevice mDevice) {
        super(activity, mDevice);
        deviceAddresses.add(mDevice.meshAddress);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.dialog_light_brightness_cct;
    }

    /**
     * Replaces the stored addresses with the given devices' mesh addresses, then tells the
     * listener. bases must not be null. An empty list leaves no addresses, so later changes still
     * reach the listener but update no stored device.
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
    public void initView(View view) {
        brightnessLabel = view.findViewById(IdRes.tv_brightness);
        cctLabel = view.findViewById(IdRes.tv_cct);
        brightnessSeekBar = view.findViewById(IdRes.sb_brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        cctSeekBar = view.findViewById(IdRes.sb_cct);
        cctSeekBar.setOnSeekBarChangeListener(this);
        // The offset is 1 when the application supports low brightness and 3 otherwise. The slider
        // max is shortened by the same amount, so progress plus offset tops out at exactly 100.
        if (MyApplication.getInstance().supportsLowBrightness()) {
            brightnessOffset = 1;
        } else {
            brightnessOffset = 3;
        }
        brightnessSeekBar.setMax(100 - brightnessOffset);
        // A device brightness below the offset cannot be shown, so the slider sits at 0 and the
        // label shows the offset. Otherwise the progress is brightness minus offset; for example,
        // offset 3 and brightness 50 give progress 47.
        if (device.getBrightnessInt() < brightnessOffset) {
            brightnessSeekBar.setProgress(0);
            brightnessLabel.setText(
                    activity.getString(AppStrings.brightness) + ":" + brightnessOffset + "%");
        } else {
            brightnessSeekBar.setProgress(device.getBrightnessInt() - brightnessOffset);
            brightnessLabel.setText(
                    activity.getString(AppStrings.brightness) + ":" + device.getBrightnessInt() + "%");
        }
        // CommonUtils derives the slider position from the device's stored W and Y levels.
        int cctProgress = CommonUtils.getProcessByWY(device.getCCT_W(), device.getCCT_Y());
        cctSeekBar.setProgress(cctProgress);
        // Progress maps linearly onto 6500K down to 2700K. Progress 0 gives 6500K, 50 gives 6500 -
        // 0.5 * 3800 = 4600K, and 100 gives 2700K.
        cctLabel.setText(activity.getString(AppStrings.color_temperature) + ": " + (int) (6500 - (cctProgress / 100f) * 3800) + "K");
    }

    public int getSliderWidthPx() {
        return DensityUtils.dp2px(activity.getApplicationContext(), sliderWidthDp);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int i = seekBar.getId();
        if (i == IdRes.sb_brightness) {//亮度
            brightnessLabel
                    .setText(activity.getString(AppStrings.brightness) + ":" + (seekBar.getProgress() + brightnessOffset) + "%");
        } else if (i == IdRes.sb_cct) { //CCT
            cctLabel.setText(activity.getString(AppStrings.color_temperature) + ": " + (int) (6500 - (progress / 100f) * 3800) + "K");
        }
        // Only user drags send commands; programmatic setProgress calls just refresh the labels. A
        // drag step is sent only when more than updateIntervalMs has passed since the previous
        // send.
        if (fromUser && device != null) {
            if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                lastUpdateTime = System.currentTimeMillis();
                if (i == IdRes.sb_brightness) {//亮度
                    applyBrightness(seekBar.getProgress() + brightnessOffset);
                } else if (i == IdRes.sb_cct) { //CCT
                    // A temperature change resends the current brightness as well, read from the
                    // brightness slider, so both values go out in one call.
                    int brightness = brightnessSeekBar.getProgress() + brightnessOffset;
                    int cct = (int) (6500 - (progress / 100f) * 3800);
                    applyBrightnessKelvin(brightness, cct);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Sends the released value without the throttle, so the final slider position is always
     * applied even if the last drag step was skipped.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int i = seekBar.getId();
        if (i == IdRes.sb_brightness) {//亮度
            applyBrightness(seekBar.getProgress() + brightnessOffset);
            brightnessLabel
                    .setText(activity.getString(AppStrings.brightness) + ":" + (seekBar.getProgress() + brightnessOffset) + "%");
        } else if (i == IdRes.sb_cct) { //CCT
            int cct = (int) (6500 - (seekBar.getProgress() / 100f) * 3800);
            applyBrightnessKelvin(brightnessSeekBar.getProgress() + brightnessOffset, cct);
            cctLabel.setText(activity.getString(AppStrings.color_temperature) + ": " + cct + "K");
        }
    }

    /**
     * Notifies the listener first, then writes the brightness into each DataCenter device found
     * for a stored address. Addresses with no stored device are skipped.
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


    private void applyBrightnessKelvin(int brightness, int kelvin) {
        if (listener != null) {
            listener.changeColorTemp(brightness, kelvin);
        }
        // split the 2700K..6500K range into warm and cold channel levels around 4600K
        int maxWY = 255;
        int cctR = 255;
        int cctG = maxWY;
        // At exactly 4600K both levels stay 255. Above it the level stored as CCT_Y falls: 5500K
        // gives (1000 * 255) / 1900 = 134, and 6500K gives 0. Below it the level stored as CCT_W
        // falls: 4000K gives (1300 * 255) / 1900 = 174, and 2700K gives 0.
        if (kelvin != 4600) {
            if (kelvin > 4600) {
                cctG = (int) (((6500 - kelvin) * maxWY) / 1900f);
            } else {
                cctR = (int) (((kelvin - 2700) * maxWY) / 1900f);
            }
        }
        for (int q = 0; q < deviceAddresses.size(); q++) {
            BaseDevice d = DataCenter.getInstance().getDevices().get(deviceAddresses.get(q));
            if (d != null) {
                d.setBrightnessInt(brightness);
                d.setCCT_Y(cctG);
                d.setCCT_W(cctR);
                // Stored RGB is zeroed, so the device state holds temperature levels only.
                // applyColor in LightControlPanel does the reverse and zeroes both CCT levels.
                d.setR(0);
                d.setG(0);
                d.setB(0);
            }
        }
    }


}
