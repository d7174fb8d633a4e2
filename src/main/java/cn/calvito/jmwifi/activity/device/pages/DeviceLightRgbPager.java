/*
 * Drives a device's light-control page: a colour wheel, six RGB presets, six brightness or
 * colour-temperature presets, a brightness bar, an optional colour-temperature bar, an on/off
 * switch, a sound toggle and optional breath/step mode buttons. initView binds the views and fills
 * the preset tables, and the constructor then wires the preset circles from those tables and posts
 * a refresh from the device. Wheel drags, bar drags and taps share a throttle: each send clears
 * canSend, and handler message 1 sets it again after messageDelay. The last value of a drag is
 * still sent on release. A second flag, canChangeBright, blocks device-driven refreshes from the
 * start of a bar drag until 300 ms after it ends.
 */
package cn.calvito.jmwifi.activity.device.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.utils.CommonUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.DeviceInfoActivity;
import cn.calvito.jmwifi.view.LeRGBView;

import com.telink.bluetooth.TelinkLog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DeviceLightRgbPager extends BaseWindow implements View.OnClickListener, View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private static final String SOUND_TAG = "IS_CLOES_VOICE";

    /**
     * Percentages for the six brightness preset circles, from 10 to 100, shown as their labels and
     * carried by their listeners.
     */
    int[] brightPercents;
    /**
     * Kelvin values for the six preset circles when isY is set, from 2700 to 6500.
     */
    int[] cctValues;
    private List<CircleImageView> rgbCircles;
    private ImageView voiceButton;
    private boolean voiceMuted;
    private int[] colorCircleIds;
    private int[] percentTextIds;
    private List<CircleImageView> colorCircles;
    private List<TextView> percentTexts;
    private int[] colorResIds;
    private TextView cctText;
    private SeekBar cctSeekBar;
    private LinearLayout cctLayout;
    private int[] presetColors;
    private int[] rgbCircleIds;
    private LeRGBView rgbView;
    ImageView switchImage;
    TextView brightText;
    /**
     * Lowest brightness percent the bar can reach, 1 or 3 depending on the package name. Bar
     * progress is brightness minus this value, so with 3 the bar runs from 0 to 97 for 3% to 100%.
     */
    int brightnessOffset;
    DeviceInfoActivity deviceActivity;
    private final int onValue = 1;
    private final int offValue = 0;
    private RadioGroup modeGroup;
    SeekBar brightSeekBar;
    private RadioButton breathModeButton;
    private RadioButton stepModeButton;
    /**
     * Minimum gap in milliseconds between throttled sends; canSend stays false until handler
     * message 1 arrives. Set in initView, as a field initialiser would run after it.
     */
    int messageDelay;
    /**
     * Throttle gate: true lets the next wheel move, bar drag or click send. Each send clears it,
     * and handler message 1 sets it again.
     */
    boolean canSend = true;
    /**
     * Set to 1 after white or colour-temperature presets and to 0 after colour sends.
     */
    int manualFlag = 1;

    public DeviceLightRgbPager(Activity activity, BaseDevice baseDevice) {
        super(activity, baseDevice);
        initPresetClicks();
        onPrepare();
    }

    /**
     * Needs colorCircles, cctValues and brightPercents already filled by initView. isY devices get
     * colour-temperature presets, isW devices get brightness presets in mode 0, and all others get
     * mode 1.
     */
    private void initPresetClicks() {
        if (device.isY) {
            for (int i = 0; i < 6; i++) {
                colorCircles.get(i).setOnClickListener(new CctPresetClickListener(this, cctValues[i]));
            }
        } else if (device.isW) {
            loadPresetColors(0);
        } else {
            loadPresetColors(1);
        }
    }

    /**
     * Paints each of the six circles with its fixed colour resource, labels it with its
     * percentage, and binds a listener carrying that percentage and the mode.
     */
    private void loadPresetColors(int mode) {
        Resources resources = activity.getResources();
        for (int i = 0; i < 6; i++) {
            colorCircles.get(i).setImageDrawable(new ColorDrawable(resources.getColor(colorResIds[i])));
            percentTexts.get(i).setText(brightPercents[i] + "%");
            colorCircles.get(i).setOnClickListener(new BrightnessPresetClickListener(this, brightPercents[i], mode));
        }
    }

    @Override
    public void initView(View view) {
        this.deviceActivity = (DeviceInfoActivity) activity;
        // Packages whose name contains jmwifi allow brightness down to 1% and show the RGB preset
        // row. All others stop at 3% and hide that row.
        if (activity.getPackageName().contains("jmwifi")) {
            TelinkLog.e("设置了最低亮度:1%");
            view.findViewById(R.id.llayout_rbg_civ).setVisibility(View.VISIBLE);
            brightnessOffset = 1;
        } else {
            view.findViewById(R.id.llayout_rbg_civ).setVisibility(View.GONE);
            TelinkLog.e("设置了最低亮度:3%");
            this.brightnessOffset = 3;
        }
        colorCircles = new ArrayList<>();
        rgbCircles = new ArrayList<>();
        percentTexts = new ArrayList<>();
        percentTextIds = new int[]{
                R.id.tv_dialog_cct_text1, R.id.tv_dialog_cct_text2,
                R.id.tv_dialog_cct_text3, R.id.tv_dialog_cct_text4,
                R.id.tv_dialog_cct_text5, R.id.tv_dialog_cct_text6
        };
        colorCircleIds = new int[]{
                R.id.iv_device_rgb_color1, R.id.iv_device_rgb_color2,
                R.id.iv_device_rgb_color3, R.id.iv_device_rgb_color4,
                R.id.iv_device_rgb_color5, R.id.iv_device_rgb_color6
        };
        colorResIds = new int[]{
                R.color.device_color_bright_1, R.color.device_color_bright_2,
                R.color.device_color_bright_3, R.color.device_color_bright_4,
                R.color.device_color_bright_5, R.color.device_color_bright_6
        };
        modeGroup =  view.findViewById(R.id.rg_rgb_mode);
        breathModeButton =  view.findViewById(R.id.rbtn_rgb_breath);
        stepModeButton =  view.findViewById(R.id.rbtn_rgb_hobing);
        brightPercents = new int[]{10, 20, 40, 60, 80, 100};
        cctValues = new int[]{2700, 4000, 5000, 5500, 6000, 6500};
        rgbCircleIds = new int[]{
                R.id.iv_device_rgb_1, R.id.iv_device_rgb_2, R.id.iv_device_rgb_3,
                R.id.iv_device_rgb_4, R.id.iv_device_rgb_5, R.id.iv_device_rgb_6
        };
        // isW devices swap cyan for white. The order must match rgbCircleIds, because onClick
        // pairs circle and colour by index.
        if (device.isW) {
            presetColors = new int[]{
                    Color.RED, Color.GREEN, Color.BLUE,
                    Color.YELLOW, Color.MAGENTA, Color.WHITE};
        } else {
            presetColors = new int[]{
                    Color.RED, Color.GREEN, Color.BLUE,
                    Color.CYAN, Color.YELLOW, Color.MAGENTA};
        }
        for (int i = 0; i < rgbCircleIds.length; i++) {
            CircleImageView rgbCircle = view.findViewById(rgbCircleIds[i]);
            rgbCircle.setImageDrawable(new ColorDrawable(presetColors[i]));
            rgbCircles.add(rgbCircle);
            rgbCircle.setOnClickListener(this);
        }
        this.rgbView = view.findViewById(R.id.leRGBView);
        this.switchImage = view.findViewById(R.id.iv_turn_on_off);
        this.brightText =  view.findViewById(R.id.tv_bright_txt);
        // Circles absent from the layout are skipped rather than added as null.
        for (int i = 0; i < colorCircleIds.length; i++) {
            CircleImageView colorCircle = view.findViewById(colorCircleIds[i]);
            if (colorCircle != null) {
                colorCircle.setOnClickListener(this);
                colorCircles.add(colorCircle);
            }
        }
        for (int i = 0; i < 6; i++) {
            percentTexts.add((TextView) view.findViewById(percentTextIds[i]));
        }
        this.cctText = view.findViewById(R.id.tv_cct_txt);
        this.cctLayout =  view.findViewById(R.id.llayout_cct);
        this.cctSeekBar = view.findViewById(R.id.sb_cct);
        // The colour-temperature bar appears only when the app enables it and isY is set. Its
        // starting progress comes from the device's W and Y values.
        if (MyApplication.getInstance().isShowCctBar() && device.isY) {
            view.findViewById(R.id.llayout_rgb_top_cct).setVisibility(View.GONE);
            cctText.setVisibility(View.VISIBLE);
            cctLayout.setVisibility(View.VISIBLE);
            cctSeekBar.setVisibility(View.VISIBLE);
            int processByWY = CommonUtils.getProcessByWY(device.getCCT_W(), device.getCCT_Y());
            cctSeekBar.setProgress(processByWY);
            // Same mapping as applySeekBarValue: progress 0 is 6500K, 100 is 2700K, and 50 gives
            // 6500 - 1900 = 4600K.
            int cct = (int) (6500.0f - ((processByWY / 100.0f) * 3800.0f));
            cctText.setText(activity.getString(R.string.cct_txt) + ": " + cct + "K");
            this.cctSeekBar.setOnSeekBarChangeListener(this);
        }
        if (device.isShowSpRGBMode) {
            modeGroup.setVisibility(View.VISIBLE);
            breathModeButton.setVisibility(View.VISIBLE);
            stepModeButton.setVisibility(View.VISIBLE);
            syncModeButtons();
            modeGroup.setOnCheckedChangeListener(this);
        }
        // Wi-Fi devices get three times the gap: 900 ms instead of 300.
        messageDelay = 300;
        if (device.getType() == BaseDevice.TYPE_WIFI) {
            messageDelay *= 3;
        }
        this.voiceButton = view.findViewById(R.id.iv_voice_btn);
        this.brightSeekBar = view.findViewById(R.id.sb_bright_1);
        // A max of 100 minus the offset keeps progress plus offset at or below 100%.
        this.brightSeekBar.setMax(100 - brightnessOffset);
        rgbView.setOnTouchListener(this);
        brightSeekBar.setOnSeekBarChangeListener(this);
        switchImage.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        // The stored flag is true when sound is muted, which is shown with the off icon.
        voiceMuted = (Boolean) ShareUtils.getInstance().getValue(SOUND_TAG, "Boolean");
        if (!voiceMuted) {
            voiceButton.setImageResource(R.drawable.ic_voice_on);
        } else {
            voiceButton.setImageResource(R.drawable.ic_voice_off);
        }
        // The wheel starts at the device's current colour with full alpha.
        int r = device.getR();
        int g = device.getG();
        int b = device.getB();
        rgbView.setColor(Color.argb(255, r, g, b));
        updateBrightnessText();
    }

    /**
     * Detaches the listener while setting the buttons, so that showing the device's mode does not
     * call onCheckedChanged and send loadMode back. Mode 1 checks step, mode 2 checks breath, and
     * any other mode clears both.
     */
    private void syncModeButtons() {
        modeGroup.setOnCheckedChangeListener(null);
        if (device.getMode() == 1) {
            stepModeButton.setChecked(true);
        } else if (device.getMode() == 2) {
            breathModeButton.setChecked(true);
        } else {
            modeGroup.clearCheck();
        }
        modeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Runs the refresh on the UI thread because it touches views.
     */
    @Override
    public void onPrepare() {
        activity.runOnUiThread(new DeviceRefreshTask(this));
    }

    /**
     * Brightness below the offset is shown as the offset with the bar at 0; for example, a device
     * at 2% with offset 3 shows 3%. During a drag the bar position is left alone so the thumb does
     * not jump under the finger.
     */
    final void updateBrightnessText() {
        if (device.getBrightnessInt() < brightnessOffset) {
            if (!mTracking) {
                brightSeekBar.setProgress(0);
            }
            brightText.setText(activity.getString(R.string.bright_txt) +
                    ":" + brightnessOffset + "%");
        } else {
            if (!mTracking) {
                brightSeekBar.setProgress(device.getBrightnessInt() - brightnessOffset);
            }
            brightText.setText(activity.getString(R.string.bright_txt) +
                    ":" + device.getBrightnessInt() + "%");
        }
    }

    /**
     * Syncs the switch icon, the first non-dark colour and the mode buttons from the device.
     * Returns without change when device is null.
     */
    final void refreshDeviceState() {
        if (device == null) {
            return;
        }
        if (device.isOpen()) {
            switchImage.setImageResource(R.drawable.btn_switch_b);
        } else {
            switchImage.setImageResource(R.drawable.btn_switch_a);
        }
        int r;
        int g;
        int b;
        // The wheel is seeded from the device once, and only with a colour that is not near black,
        // so later refreshes never move a colour the user picked.
        if (firstApply && !isDeviceDark(device)) {
            firstApply = false;
            r = device.getR();
            g = device.getG();
            b = device.getB();
            int color = Color.argb(255, r, g, b);
            rgbView.setColor(color);
        }
        syncModeButtons();
    }

    /**
     * Near black means all three channels are below 5: (3,4,2) counts as dark, (200,0,0) does not.
     */
    private boolean isDeviceDark(BaseDevice baseDevice) {
        return ((baseDevice.getR() < 5) && (baseDevice.getG() < 5) && (baseDevice.getB() < 5));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // After release, deviceActivity is null and touches are consumed without sending.
        if (deviceActivity == null) {
            return true;
        }
        int rgb;
        switch (motionEvent.getAction()) {
            // Lifting the finger always sends the final colour, even when the throttle is closed,
            // so the device ends on the colour where the finger stopped.
            case MotionEvent.ACTION_UP:
                rgb = rgbView.getColor();
                device.changeRGB(rgb);
                manualFlag = 0;
                break;
            // A new touch drops any preset highlight, because the wheel colour will no longer
            // match a preset.
            case MotionEvent.ACTION_DOWN:
                if (selectedColorId != -1) {
                    selectedColorId = -1;
                    refreshColorCircles();
                }
                if (selectedRgbId != -1) {
                    selectedRgbId = -1;
                    refreshRgbCircles();
                }
                break;
            // Sends at most once per throttle window. A brightness below the minimum is raised to
            // the offset first so the colour is visible.
            case MotionEvent.ACTION_MOVE:
                if (canSend) {
                    canSend = false;
                    rgb = rgbView.getColor();
                    deviceActivity.animateBackground(true);
                    switchImage.setImageResource(R.drawable.btn_switch_b);
                    if (device.getBrightnessInt() < brightnessOffset) {
                        device.setBrightnessInt(brightnessOffset);
                    }
                    device.changeRGB(rgb);
                    manualFlag = 0;
                    // Removing any pending message 1 before scheduling keeps a single reset timer,
                    // so the window counts from this send.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, messageDelay);
                }
            default:
                break;
        }
        // Returning false lets the wheel view handle the touch itself.
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The brightness label follows every change of its own bar, but only user drags send
        // anything, and only while the throttle allows it.
        if (seekBar == brightSeekBar) {
            brightText.setText(activity.getString(R.string.bright_txt) + ":" + (progress + brightnessOffset) + "%");
        }

        if (!fromUser || !canSend || device == null) {
            return;
        }
        canSend = false;
        deviceActivity.animateBackground(true);
        switchImage.setImageResource(R.drawable.btn_switch_b);
        // The value is sent 50 ms later by SeekBarApplyTask, which then restarts the throttle.
        // canSend therefore stays false for at least 50 ms plus messageDelay.
        handler.postDelayed(new SeekBarApplyTask(this, seekBar), 50);
    }

    /**
     * Blocks device-driven refreshes and bar updates for the length of the drag, and redraws the
     * preset borders.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        canChangeBright = false;
        mTracking = true;
        refreshColorCircles();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        TelinkLog.e("-----------------:" + seekBar.getProgress() + "_" + brightnessOffset);
        // Refreshes resume 300 ms after the drag ends so device state cannot snap the bar back at
        // once. The final value is sent here regardless of canSend.
        handler.sendEmptyMessageDelayed(2, 300);
        if (device != null) {
            applySeekBarValue(seekBar);
        }
        mTracking = false;
    }

    /**
     * Brightness is always read from the brightness bar, even when the colour-temperature bar
     * moved, so the CCT command also carries the current brightness. Any other bar id sends
     * nothing.
     */
    void applySeekBarValue(SeekBar seekBar) {
        int brightValue = brightSeekBar.getProgress() + brightnessOffset;
        // Caps the result at 100%; for example, progress 99 with offset 3 would give 100 rather
        // than 102.
        if (brightValue > 100) {
            brightValue = 100;
        }
        switch (seekBar.getId()) {
            case R.id.sb_bright_1:
                device.changeLightBright(brightValue);
                brightText.setText(activity.getString(R.string.bright_txt) + ":" + brightValue + "%");
                return;
            case R.id.sb_cct:
                // Progress 0..100 maps to 6500K..2700K
                int cctTemp = (int) (6500.0f - ((seekBar.getProgress() / 100.0f) * 3800.0f));
                applyBrightnessAndCct(brightValue, cctTemp);
                cctText.setText(activity.getString(R.string.cct_txt) + ": " + cctTemp + "K");
                return;
            default:
        }
    }

    /**
     * Stores the brightness on the device before sending the colour temperature, then updates the
     * Kelvin label.
     */
    private void applyBrightnessAndCct(int brightness, int cct) {
        device.setBrightnessInt(brightness);
        device.changeLightWY(cct);
        cctText.setText(activity.getString(R.string.cct_txt) + ": " + cct + "K");
    }

    /**
     * View ids of the highlighted brightness/CCT preset and RGB preset, or -1 for none. A preset
     * tap in either row sets the other row to -1.
     */
    int selectedColorId = -1;
    int selectedRgbId = -1;

    @Override
    public void onClick(View view) {
        if (device == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_turn_on_off:
                MyApplication.getInstance().soundPlayer.playBtnVoid();
                device.turnOnOff();
                if (device.isOpen()) {
                    switchImage.setImageResource(R.drawable.btn_switch_b);
                } else {
                    switchImage.setImageResource(R.drawable.btn_switch_a);
                }
                deviceActivity.animateBackground(device.isOpen());
                break;
            // voiceMuted true means muted, so a tap unmutes. The stored flag and icon change
            // before the field flips.
            case R.id.iv_voice_btn:
                if (voiceMuted) {
                    voiceButton.setImageResource(R.drawable.ic_voice_on);
                    ShareUtils.getInstance().setValue(SOUND_TAG, false);
                } else {
                    ShareUtils.getInstance().setValue(SOUND_TAG, true);
                    voiceButton.setImageResource(R.drawable.ic_voice_off);
                }
                voiceMuted = !voiceMuted;
                break;
            default:
                // An RGB preset is sent at the bar's current brightness (progress 37 with offset 3
                // gives 40%), highlighted, and moved onto the wheel.
                for (int i = 0; i < rgbCircleIds.length; i++) {
                    if (view.getId() == rgbCircleIds[i]) {
                        device.setBrightnessInt(brightSeekBar.getProgress() + brightnessOffset);
                        device.changeRGB(presetColors[i]);
                        selectedRgbId = rgbCircleIds[i];
                        selectedColorId = -1;
                        refreshColorCircles();
                        refreshRgbCircles();
                        MyApplication.getInstance().soundPlayer.playBtnVoid();
                        rgbView.setColor(presetColors[i]);
                        rgbView.updatePointer(presetColors[i]);
                        rgbView.updatePointer(presetColors[i]);
                    }
                }
                break;
        }
        // Every click, including the switch and sound buttons, closes the throttle for
        // messageDelay, so a drag right after a tap does not send at once.
        canSend = false;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, messageDelay);
    }

    /**
     * Sends mode 2 for breath and mode 1 for step, the same numbers syncModeButtons reads back
     * from getMode.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.rbtn_rgb_breath) {
            if (breathModeButton.isChecked()) {
                device.loadMode(2, 7, 50);
            }
        } else if (checkedId == R.id.rbtn_rgb_hobing && stepModeButton.isChecked()) {
            device.loadMode(1, 7, 50);
        }
    }

    /**
     * Gives the circle whose id equals selectedColorId the primary-colour border and resets every
     * other border.
     */
    final void refreshColorCircles() {
        for (CircleImageView circleImageView : colorCircles) {
            if (circleImageView.getId() == selectedColorId) {
                circleImageView.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                circleImageView.setBorderColor(activity.getResources().getColor(R.color.circleImageView_shape_color));
            }
        }
    }

    final
    void refreshRgbCircles() {
        for (CircleImageView circleImageView : rgbCircles) {
            if (circleImageView.getId() == selectedRgbId) {
                circleImageView.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                circleImageView.setBorderColor(activity.getResources().getColor(R.color.circleImageView_shape_color));
            }
        }
    }

    /**
     * Does nothing until initView has bound the wheel.
     */
    public void updateRgbViewState(boolean state) {
        if (rgbView != null) {
            rgbView.setState(state);
        }
    }

    /**
     * Gate for DeviceRefreshTask: false from the start of a bar drag until handler message 2
     * arrives, 300 ms after the drag ends.
     */
    boolean canChangeBright;

    /**
     * Message 1 reopens the send throttle and message 2 re-enables device-driven refreshes. Both
     * run on the looper of the thread that created the pager.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    canSend = true;
                    break;
                case 2:
                    canChangeBright = true;
                    break;
            }
        }
    };

    {
        canChangeBright = true;
    }

    /**
     * True until refreshDeviceState has seeded the wheel once with a non-dark device colour.
     */
    private boolean firstApply = true;
    /**
     * True between the start and stop of a bar drag. While it is set, updateBrightnessText leaves
     * the bar position alone.
     */
    private boolean mTracking = false;

    @Override
    protected int getLayoutId() {
        return R.layout.pager_device_light_rgb;
    }

    /**
     * Detaches the wheel and nulls deviceActivity so later touches are consumed. It also drops all
     * pending handler messages and posted SeekBarApplyTask runs before the base release.
     */
    @Override
    public void release() {
        rgbView.setOnTouchListener(null);
        rgbView.release();
        deviceActivity = null;
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        super.release();
    }
}
