/*
 * Combines a brightness slider and a colour picker with either a colour-temperature slider or six
 * preset circles, chosen by the application's CCT slider mode. initView builds whichever set
 * applies and loads brightness and temperature from the panel's device. Slider drags and colour
 * changes share one throttle (lastUpdateTime and updateIntervalMs), while slider releases always
 * send. Each change goes to the DialogControlAdapter listener and into the DataCenter device for
 * every address in deviceAddresses. Colour changes are also copied onto the group's lights when
 * isGroup holds. BrightnessPresetListener and PresetClickListener handle preset clicks through the
 * package-private members.
 */
package cn.calvito.base.dialog.mode;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.base.AppStrings;
import cn.calvito.base.AppThemeConfig;
import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.dialog.control.DialogControlAdapter;
import cn.calvito.base.utils.CommonUtils;
import cn.calvito.base.view.ColorPickerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LightControlPanel extends BaseWindow implements SeekBar.OnSeekBarChangeListener, ColorPickerView.OnColorListener {

    /**
     * This field, brightnessOffset and brightnessLabel are package-private so the preset click
     * listeners can read and set them directly.
     */
    SeekBar brightnessSeekBar;
    int brightnessOffset;
    TextView brightnessLabel;

    private SeekBar cctSeekBar;
    private TextView cctLabel;
    private LinearLayout cctContainer;

    private ColorPickerView colorPicker;
    private DialogControlAdapter listener;
    private TextView presetLabel1, presetLabel2, presetLabel3, presetLabel4, presetLabel5, presetLabel6;
    /**
     * The circle IDs and the colour, brightness and kelvin tables below are built only in preset
     * mode. Each has six entries in circle order, so index q refers to the same preset in all of
     * them.
     */
    private int[] circleIds;
    private List<CircleImageView> presetViews;
    private int[] presetColors;
    private int[] presetBrightnesses;
    private int[] presetKelvins;

    private final int modeOff = 0, modeOn = 1;
    private int defaultBrightness = 70;
    private long lastUpdateTime;
    private int updateIntervalMs = 200;
    private boolean isBusy = false;

    /**
     * Set to 1 by a temperature preset click. Set to 0 by a throttled colour-picker send, or when
     * plain-lamp presets are installed.
     */
    int presetState = 1;
    /**
     * Index of the highlighted preset circle, or -1 when no preset is highlighted.
     */
    private int selectedPreset = -1;

    public LightControlPanel(Activity mActivity, BaseDevice mDevice) {
        super(mActivity, mDevice);
        initPresetClicks();
        deviceAddresses = new ArrayList<>();
        deviceAddresses.add(mDevice.meshAddress);
        // WIFI devices get a longer throttle interval of 450 ms instead of 200 ms.
        if (mDevice.getType() == BaseDevice.TYPE_WIFI) {
            updateIntervalMs = 450;
        }
    }

    public void setListener(DialogControlAdapter listener) {
        this.listener = listener;
    }

    /**
     * Requires colorPicker, which initView sets. Builds a fully opaque colour from the device's
     * stored RGB and selects it in the picker.
     */
    public void refreshColorPicker() {
        int a = 255;
        int r = device.getR(), g = device.getG(), b = device.getB();
        int c = Color.argb(a, r, g, b);
        colorPicker.setSelectColorByColor(c);
    }

    /**
     * Does nothing in CCT slider mode, which has no preset circles. A device with isY gets
     * temperature presets from presetKelvins. One with isW but not isY gets brightness presets
     * applied as 6500K. Any other device gets brightness presets applied as RGB white.
     */
    private void initPresetClicks() {
        if (MyApplication.getInstance().isCctSliderMode()) {
            return;
        }
        if (device.isY) {
            for (int q = 0; q < presetViews.size(); q++) {
                presetViews.get(q).setOnClickListener(new PresetClickListener(this,q, presetKelvins[q]));
            }
        } else if (device.isW && !device.isY) {
            applyPresets(0);
        } else {//普通的单灯
            applyPresets(1);
            presetState = 0;
        }
    }

    /**
     * Replaces the addresses with the given devices' mesh addresses and tells the listener. bases
     * must not be null. An empty list makes later changes reach only the listener.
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

    /**
     * mode is handed to each BrightnessPresetListener: 0 applies through applyCct and any other
     * value through applyColor. Each circle is filled from presetColors, and the labels match the
     * presetBrightnesses values.
     */
    private void applyPresets(int mode) {
        if (MyApplication.getInstance().isCctSliderMode()) {
            return;
        }
        Resources res = activity.getResources();
        for (int q = 0; q < presetViews.size(); q++) {
            presetViews.get(q).setImageDrawable(new ColorDrawable(res.getColor(this.presetColors[q])));
            presetViews.get(q).setOnClickListener(new BrightnessPresetListener(this,q, presetBrightnesses[q], mode));
        }
        presetLabel1.setText("10%");
        presetLabel2.setText("20%");
        presetLabel3.setText("40%");
        presetLabel4.setText("60%");
        presetLabel5.setText("80%");
        presetLabel6.setText("100%");
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.dialog_light_color;
    }


    @Override
    public void initView(View view) {
        // The offset is 1 with low-brightness support and 3 otherwise. The slider max becomes 100
        // minus the offset, so progress plus offset ends at 100.
        if (MyApplication.getInstance().supportsLowBrightness()) {
            brightnessOffset = 1;
        } else {
            brightnessOffset = 3;
        }
        brightnessLabel = view.findViewById(IdRes.tv_brightness);
        brightnessSeekBar = view.findViewById(IdRes.sb_brightness);
        brightnessSeekBar.setMax(100 - brightnessOffset);
        cctLabel = view.findViewById(IdRes.tv_cct);
        cctContainer = view.findViewById(IdRes.ll_cct);
        cctSeekBar = view.findViewById(IdRes.sb_cct);
        // CCT slider mode shows the temperature row and loads it from the device's W and Y levels.
        // Otherwise the preset ViewStub is inflated and the circles, labels and tables are built.
        if (MyApplication.getInstance().isCctSliderMode()) {
            cctLabel.setVisibility(View.VISIBLE);
            cctContainer.setVisibility(View.VISIBLE);
            int i = CommonUtils.getProcessByWY(device.getCCT_W(), device.getCCT_Y());
            cctSeekBar.setProgress(i);
            // Progress 0 gives 6500K and 100 gives 2700K, with 3800K spread over the progress
            // range; for example, 25 gives 5550K.
            cctLabel.setText(activity.getString(AppStrings.color_temperature) + ": " + (int) (6500 - (i / 100f) * 3800) + "K");
            cctSeekBar.setOnSeekBarChangeListener(this);
        } else {
            ViewStub viewStub = view.findViewById(IdRes.vs_presets);
            viewStub.inflate();
            presetViews = new ArrayList<>();
            circleIds = new int[]{IdRes.civ_preset_1, IdRes.civ_preset_2, IdRes.civ_preset_3, IdRes.civ_preset_4, IdRes.civ_preset_5, IdRes.civ_preset_6};
            presetColors = new int[]{AppThemeConfig.preset_color_1, AppThemeConfig.preset_color_2, AppThemeConfig.preset_color_3, AppThemeConfig.preset_color_4, AppThemeConfig.preset_color_5, AppThemeConfig.preset_color_6};
            presetBrightnesses = new int[]{10, 20, 40, 60, 80, 100};
            presetKelvins = new int[]{2700, 4000, 5000, 5500, 6000, 6500};
            for (int i : circleIds) {
                presetViews.add(view.findViewById(i));
            }
            presetLabel1 = view.findViewById(IdRes.tv_preset_1);
            presetLabel2 = view.findViewById(IdRes.tv_preset_2);
            presetLabel3 = view.findViewById(IdRes.tv_preset_3);
            presetLabel4 = view.findViewById(IdRes.tv_preset_4);
            presetLabel5 = view.findViewById(IdRes.tv_preset_5);
            presetLabel6 = view.findViewById(IdRes.tv_preset_6);
        }

        // A brightness below the offset pins the slider at 0 and shows the offset. Otherwise
        // progress is brightness minus offset; for example, 50 with offset 3 gives progress 47.
        if (device.getBrightnessInt() < brightnessOffset) {
            brightnessSeekBar.setProgress(0);
            brightnessLabel.setText(
                    activity.getString(AppStrings.brightness) + ":" + brightnessOffset + "%");
        } else {
            brightnessSeekBar.setProgress(device.getBrightnessInt() - brightnessOffset);
            brightnessLabel
                    .setText(activity.getString(AppStrings.brightness) + ":" + device.getBrightnessInt() + "%");
        }
        // The listener is attached after the initial setProgress, so loading the device state
        // triggers no send.
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        this.colorPicker = view.findViewById(IdRes.color_picker_view);
        this.colorPicker.setColorListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags send, and only when more than updateIntervalMs has passed. The label
        // below is refreshed on every call, including programmatic ones.
        if (fromUser && device != null) {
            if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                lastUpdateTime = System.currentTimeMillis();
                handleSeekBar(seekBar);
            }
        }
        if (seekBar.getId() == IdRes.sb_brightness) {
            int i = brightnessSeekBar.getProgress() + brightnessOffset;
            if (i > 100) {
                i = 100;
            }
            brightnessLabel.setText(
                    activity.getString(AppStrings.brightness) + ":" + i + "%");
        }
    }

    public ColorPickerView getColorPicker() {
        return colorPicker;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing a slider sends its final value without the throttle.
        handleSeekBar(seekBar);
    }

    /**
     * Brightness is always read from the brightness slider and capped at 100. A temperature change
     * therefore resends the current brightness along with the new kelvin value.
     */
    private void handleSeekBar(SeekBar seekBar) {
        int brightness = brightnessSeekBar.getProgress() + brightnessOffset;
        if (brightness > 100) {
            brightness = 100;
        }
        int i = seekBar.getId();
        if (i == IdRes.sb_brightness) {//亮度
            brightnessLabel.setText(
                    activity.getString(AppStrings.brightness) + ":" + brightness + "%");
            applyBrightness(brightness);
        } else if (i == IdRes.sb_cct) { //CCT
            // Moving the temperature slider by hand removes any preset highlight.
            clearPresetSelection();
            int cct = (int) (6500 - (seekBar.getProgress() / 100f) * 3800);
            applyBrightnessKelvin(brightness, cct);
            cctLabel.setText(activity.getString(AppStrings.color_temperature) + ": " + cct + "K");
        }
    }

    /**
     * Sets brightness and colour temperature as the presets do: the listener is notified and every
     * address in deviceAddresses is updated.
     */
    private void applyBrightnessKelvin(int brightness, int kelvin) {
        applyCct(brightness, kelvin);
        cctLabel.setText(activity.getString(AppStrings.color_temperature) + ": " + kelvin + "K");
    }

    @Override
    public void colorChanged(int color) {
        // This check uses the same lastUpdateTime as the sliders, so a colour change that comes
        // soon after a slider send is skipped. The preset highlight is cleared on every call, sent
        // or not.
        if (System.currentTimeMillis() - this.lastUpdateTime > this.updateIntervalMs) {
            this.lastUpdateTime = System.currentTimeMillis();
            applyColor(brightnessSeekBar.getProgress() + brightnessOffset, color);
            syncToGroup();
            presetState = 0;
        }
        clearPresetSelection();
    }

    /**
     * Notifies the listener, then sets the brightness on each DataCenter device found for a stored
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

    /**
     * First moves the brightness slider to match without a callback; for example, 10% with offset
     * 3 becomes progress 7. It then notifies the listener and stores the levels for each address.
     */
    final void applyCct(int brightness, int cct) {
        setBrightnessSilently(brightness - brightnessOffset);
        if (listener != null) {
            listener.changeColorTemp(brightness, cct);
        }
        // split the 2700K..6500K range into warm and cold channel levels around 4600K
        int maxWY = 255;
        int cctR = 255;
        int cctG = maxWY;
        // At 4600K both levels stay 255. 5500K gives a CCT_Y level of (1000 * 255) / 1900 = 134,
        // and 4000K gives a CCT_W level of (1300 * 255) / 1900 = 174.
        if (cct != 4600) {
            if (cct > 4600) {
                cctG = (int) (((6500 - cct) * maxWY) / 1900f);
            } else {
                cctR = (int) (((cct - 2700) * maxWY) / 1900f);
            }
        }
        for (int q = 0; q < deviceAddresses.size(); q++) {
            BaseDevice d = DataCenter.getInstance().getDevices().get(deviceAddresses.get(q));
            if (d != null) {
                d.setBrightnessInt(brightness);
                d.setCCT_Y(cctG);
                d.setCCT_W(cctR);
                d.setR(0);
                d.setG(0);
                d.setB(0);
            }
        }
    }

    /**
     * Unpacks the ARGB int and scales each channel by alpha; for example, 0x80FF0000 gives a =
     * 128, r = 255 * 128 / 255 = 128, and g = b = 0.
     */
    final void applyColor(int brightness, int color) {
        if (listener != null) {
            listener.changeRgb(brightness, color);
        }
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        r = r * a / 255;
        g = g * a / 255;
        b = a * b / 255;
        for (int q = 0; q < deviceAddresses.size(); q++) {
        }
        // Stored state takes the scaled RGB values and zeroes both CCT levels, so it holds colour
        // only.
        for (int q = 0; q < deviceAddresses.size(); q++) {
            BaseDevice d = DataCenter.getInstance().getDevices().get(deviceAddresses.get(q));
            if (d != null) {
                d.setBrightnessInt(brightness);
                d.setCCT_Y(0);
                d.setCCT_W(0);
                d.setR(r);
                d.setG(g);
                d.setB(b);
            }
        }
    }

    /**
     * Detaching the listener around setProgress stops onProgressChanged from firing. A
     * programmatic move therefore sends nothing and leaves the label for the caller to set.
     */
    final void setBrightnessSilently(int brightness) {
        brightnessSeekBar.setOnSeekBarChangeListener(null);
        brightnessSeekBar.setProgress(brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Needs presetViews, so it applies only in preset mode. It resets the previous circle's border
     * before highlighting the circle at index.
     */
    final void selectPreset(int index) {
        if (selectedPreset != -1) {
            presetViews.get(selectedPreset).setBorderColor(activity.getResources().getColor(AppThemeConfig.preset_border_normal));
        }
        selectedPreset = index;
        presetViews.get(selectedPreset).setBorderColor(activity.getResources().getColor(AppThemeConfig.preset_border_selected));
    }

    private void clearPresetSelection() {
        // The null check lets this run in CCT slider mode, where presetViews is never built.
        if (selectedPreset != -1 && presetViews != null) {
            presetViews.get(selectedPreset).setBorderColor(activity.getResources().getColor(AppThemeConfig.preset_border_normal));
            selectedPreset = -1;
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Mesh addresses every apply method writes into. The constructor starts it with the panel's
     * device, and setDevices replaces it.
     */
    protected List<Integer> deviceAddresses;

    /**
     * Copies the panel device's state onto its group's lights, but only when isGroup returns true.
     */
    private void syncToGroup() {
        if (isGroup()) {
            propagateToGroup(device);
        }
    }

    public boolean isGroup() {
        // True only when the device is non-null and its type is TYPE_BLE.
        return device != null && device.getType() == BaseDevice.TYPE_BLE;
    }

    /**
     * 同步到分组内的灯
     */
    public void propagateToGroup(BaseDevice dgroup) {
        // group addresses start at 0x8000
        if (dgroup.meshAddress >= 0x8000) {
            // The group index is the address minus 0x8000; for example, 0x8003 gives index 3. A
            // group that DataCenter does not hold is skipped.
            int groupIndex = dgroup.meshAddress - 0x8000;
            Groups myGroup = DataCenter.getInstance().getGroups().get(groupIndex);
            if (myGroup != null) {
                // For each light in the group, every stored device is scanned. Any device equal to
                // that light takes the group device's brightness, RGB and both CCT levels.
                for (BaseDevice baseDevice : myGroup.getmLight()) {
                    for (int i = 0; i < DataCenter.getInstance().getDevices().size(); i++) {
                        BaseDevice item = DataCenter.getInstance().getDevices().valueAt(i);
                        if (item.equals(baseDevice)) {
                            item.setBrightnessInt(dgroup.getBrightnessInt());
                            item.setR(dgroup.getR());
                            item.setG(dgroup.getG());
                            item.setB(dgroup.getB());
                            item.setCCT_W(dgroup.getCCT_W());
                            item.setCCT_Y(dgroup.getCCT_Y());
                        }
                    }
                }
            }
        }
    }
}
