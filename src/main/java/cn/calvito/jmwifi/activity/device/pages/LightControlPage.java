/*
 * Page window that controls a light's power, brightness and, for devices with the isY flag, colour
 * temperature. initView binds the views, picks a minimum brightness from the package name, and
 * switches to colour-temperature mode for isY devices. It then wires the six preset buttons,
 * registers the page as a device observer and posts a first refresh. Seek-bar drags send at most
 * one device command per 200 ms, and a release sends the final value immediately or after the rest
 * of that window. UI refreshes are posted through a Handler created in initView, so initView must
 * run before update, onPrepare or any refresh; release unregisters the page and drops pending
 * posts.
 */
package cn.calvito.jmwifi.activity.device.pages;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.BleDeviceObserver;
import cn.calvito.base.bean.DeviceObservable;
import cn.calvito.base.utils.CommonUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.DeviceInfoActivity;
import cn.calvito.jmwifi.view.WaveBgView;

import de.hdodenhof.circleimageview.CircleImageView;

public class LightControlPage extends BaseWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BleDeviceObserver {
    ImageView switchButton;
    private WaveBgView switchWave;
    private CircleImageView brightness10Button;
    private WaveBgView wave10;
    private CircleImageView brightness20Button;
    private WaveBgView wave20;
    private CircleImageView brightness40Button;
    private WaveBgView wave40;
    private CircleImageView brightness60Button;
    private WaveBgView wave60;
    private CircleImageView brightness80Button;
    private WaveBgView wave80;
    private CircleImageView brightness100Button;
    private WaveBgView wave100;
    private TextView label10;
    private TextView label20;
    private TextView label40;
    private TextView label60;
    private TextView brightness80Label;
    private TextView brightness100Label;
    /**
     * Package-private so the helper runnables and listeners can move it. Its progress is offset by
     * minBrightness rather than being a raw percentage.
     */
    SeekBar brightSeekBar;
    TextView brightnessText;
    SeekBar cctSeekBar;
    TextView cctText;
    private LinearLayout cctLayout;
    private ImageView voiceButton;
    /**
     * Mirrors the IS_CLOES_VOICE preference; true means the click sound is switched off.
     */
    private boolean voiceClosed;
    private Handler handler;
    private DeviceInfoActivity deviceActivity;
    static final int MODE_BRIGHT = 1;
    static final int MODE_CCT = 2;
    /**
     * Set once in initView: MODE_CCT for isY devices, MODE_BRIGHT otherwise. PresetClickListener
     * reads it to decide what a preset means.
     */
    int lightMode;
    /**
     * Time of the drag start or of the last command sent from a seek bar. Every 200 ms throttle
     * check measures from this value.
     */
    long lastSeekTime;
    /**
     * Lowest allowed brightness percent, either 1 or 3. Bar progress plus this value gives the
     * percentage sent to the device.
     */
    int minBrightness;

    public LightControlPage(Activity activity, BaseDevice device) {
        super(activity, device);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_device_light;
    }

    @Override
    public void update(DeviceObservable o, Object arg, int type) {
        // Only notification type 1 is handled, and it refreshes the power icon; every other type
        // is ignored.
        if (type == 1) {
            refreshSwitchIcon();
        }

    }

    private void refreshSwitchIcon() {
        // Posted rather than run directly, so the icon change runs on the handler's thread.
        this.handler.post(new SwitchIconRunnable(this));
    }

    @Override
    public void initView(View rootView) {
        deviceActivity = (DeviceInfoActivity) activity;
        // The minimum is 1 when the package name contains "jmwifi", otherwise 3.
        if (activity.getPackageName().contains("jmwifi")) {
            minBrightness = 1;
        } else {
            minBrightness = 3;
        }
        handler = new Handler();
        switchButton = rootView.findViewById(R.id.iv_turn_on_off);
        brightness10Button = rootView.findViewById(R.id.bright_10);
        brightness20Button = rootView.findViewById(R.id.bright_20);
        brightness40Button = rootView.findViewById(R.id.bright_40);
        brightness60Button = rootView.findViewById(R.id.bright_60);
        brightness80Button = rootView.findViewById(R.id.bright_80);
        brightness100Button = rootView.findViewById(R.id.bright_100);
        switchWave = rootView.findViewById(R.id.wv_on_off);
        wave10 = rootView.findViewById(R.id.wv_bright_10);
        wave20 = rootView.findViewById(R.id.wv_bright_20);
        wave40 = rootView.findViewById(R.id.wv_bright_40);
        wave60 = rootView.findViewById(R.id.wv_bright_60);
        wave80 = rootView.findViewById(R.id.wv_bright_80);
        wave100 = rootView.findViewById(R.id.wv_bright_100);
        label10 = rootView.findViewById(R.id.tv_bright_10);
        label20 = rootView.findViewById(R.id.tv_bright_20);
        label40 = rootView.findViewById(R.id.tv_bright_40);
        label60 = rootView.findViewById(R.id.tv_bright_60);
        brightness80Label = rootView.findViewById(R.id.tv_bright_80);
        brightness100Label = rootView.findViewById(R.id.tv_bright_100);
        brightSeekBar = rootView.findViewById(R.id.sb_bright_1);
        brightSeekBar.setOnSeekBarChangeListener(this);
        // With a minimum of 3 the bar runs 0..97, which maps to 3..100%.
        brightSeekBar.setMax(100 - minBrightness);
        cctText = rootView.findViewById(R.id.tv_cct_txt);
        cctLayout = rootView.findViewById(R.id.llayout_cct);
        cctSeekBar = rootView.findViewById(R.id.sb_cct);
        cctSeekBar.setOnSeekBarChangeListener(this);
        voiceButton = rootView.findViewById(R.id.iv_voice_btn);
        brightnessText = rootView.findViewById(R.id.tv_brightness);
        voiceButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        // isY devices turn the preset buttons into colour swatches with kelvin labels and show the
        // colour-temperature bar.
        if (this.device.isY) {
            this.lightMode = MODE_CCT;
            this.setColorSwatches();
            this.setCctLabels();
            this.cctText.setVisibility(View.VISIBLE);
            this.cctLayout.setVisibility(View.VISIBLE);
            int progress = CommonUtils.getProcessByWY(this.device.getCCT_W(), this.device.getCCT_Y());
            // Example: progress 50 gives 6500 - 0.5 * 3800 = 4600K.
            this.cctSeekBar.setProgress(progress);
            // Seek bar progress 0..100 maps to 6500K..2700K
            this.cctText.setText(
                    MyApplication.getInstance().getString(R.string.cct_txt) + ": "
                            + ((int) (6500.0F - (float) progress / 100.0F * 3800.0F)) + "K");
        } else {
            this.lightMode = MODE_BRIGHT;
        }
        // Each listener gets its level and wave view. In colour-temperature mode the level picks a
        // kelvin target instead of a brightness.
        brightness10Button.setOnClickListener(new PresetClickListener(this, 10, wave10));
        brightness20Button.setOnClickListener(new PresetClickListener(this, 20, wave20));
        brightness40Button.setOnClickListener(new PresetClickListener(this, 40, wave40));
        brightness60Button.setOnClickListener(new PresetClickListener(this, 60, wave60));
        brightness80Button.setOnClickListener(new PresetClickListener(this, 80, wave80));
        brightness100Button.setOnClickListener(new PresetClickListener(this, 100, wave100));

        if (device.isOpen()) {
            switchButton.setImageResource(R.drawable.btn_switch_b);
        } else {
            switchButton.setImageResource(R.drawable.btn_switch_a);
        }

        // Restores the saved click-sound state so the icon matches it.
        voiceClosed = (Boolean) ShareUtils.getInstance().getValue("IS_CLOES_VOICE", "Boolean");
        if (!voiceClosed) {
            voiceButton.setImageResource(R.drawable.ic_voice_on);
        } else {
            voiceButton.setImageResource(R.drawable.ic_voice_off);
        }

        // Registered before the first refresh so later device notifications reach update. release
        // removes the registration.
        this.device.addObserver(this);
        refreshBrightness(this.device.getBrightnessInt(), true);
    }

    @Override
    public void onPrepare() {
        // In Bluetooth or mesh mode the bar position is left as it is and only the label is
        // refreshed.
        if (this.device != null) {
            refreshSwitchIcon();
            boolean isBtDevice = MyApplication.getInstance().isBtMode() || MyApplication.getInstance().isMeshMode();
            refreshBrightness(device.getBrightnessInt(), !isBtDevice);
        }
    }

    private void refreshBrightness(int brightIn, boolean setSeekbar) {
        // Posting needs the handler from initView. A call made before initView would find it null.
        this.handler.post(new BrightnessRefreshRunnable(this, setSeekbar, brightIn));
    }

    /**
     * Replaces the button images with solid colours device_color_1..6, from the 10% button to the
     * 100% button.
     */
    private void setColorSwatches() {
        this.brightness10Button.setImageDrawable(
                new ColorDrawable(MyApplication.getInstance().getResources().getColor(R.color.device_color_1)));
        this.brightness20Button.setImageDrawable(
                new ColorDrawable(MyApplication.getInstance().getResources().getColor(R.color.device_color_2)));
        this.brightness40Button.setImageDrawable(
                new ColorDrawable(MyApplication.getInstance().getResources().getColor(R.color.device_color_3)));
        this.brightness60Button.setImageDrawable(
                new ColorDrawable(MyApplication.getInstance().getResources().getColor(R.color.device_color_4)));
        this.brightness80Button.setImageDrawable(
                new ColorDrawable(MyApplication.getInstance().getResources().getColor(R.color.device_color_5)));
        this.brightness100Button.setImageDrawable(
                new ColorDrawable(MyApplication.getInstance().getResources().getColor(R.color.device_color_6)));
    }

    /**
     * These labels match the kelvin values PresetClickListener sends for levels 10 to 100.
     */
    private void setCctLabels() {
        this.label10.setText("2700K");
        this.label20.setText("4000K");
        this.label40.setText("5000K");
        this.label60.setText("5500K");
        this.brightness80Label.setText("6000K");
        this.brightness100Label.setText("6500K");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Always taken from the brightness bar, even when the colour-temperature bar moves, so
        // colour commands carry the current brightness. It is capped at 100.
        int brightValue = this.brightSeekBar.getProgress() + minBrightness;
        if (brightValue > 100) {
            brightValue = 100;
        }
        // Programmatic setProgress calls report fromUser as false, so refreshes and presets never
        // trigger a send here.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.sb_bright_1:
                    this.brightnessText.setText(MyApplication.getInstance().getString(R.string.bright_txt) + ":" + brightValue + "%");
                    break;
                case R.id.sb_cct:
                    int cct = (int) (6500.0F - (float) seekBar.getProgress() / 100.0F * 3800.0F);
                    this.cctText.setText(MyApplication.getInstance().getString(R.string.cct_txt) + ": " + cct + "K");
                    break;
            }
            // Send to the device at most once every 200 ms while dragging
            if (System.currentTimeMillis() - this.lastSeekTime >= 200L) {
                // lastSeekTime moves only when a command goes out. Example: touch at 0 ms, changes
                // at 50, 150 and 260 ms; only the 260 ms change sends, and the next send is
                // allowed from 460 ms.
                switch (seekBar.getId()) {
                    case R.id.sb_bright_1:
                        this.lastSeekTime = System.currentTimeMillis();
                        // With no device the time is still stamped, but nothing is sent.
                        if (this.device == null) {
                            return;
                        }

                        this.device.changeLightBright(brightValue);
                        break;
                    case R.id.sb_cct:
                        this.lastSeekTime = System.currentTimeMillis();
                        this.applyBrightnessAndCct(brightValue,
                                (int) (6500.0F - (float) seekBar.getProgress() / 100.0F * 3800.0F));
                }
            }
        }
    }

    /**
     * Stores the brightness on the device, sends the colour temperature, then shows the kelvin
     * value in the label.
     */
    private void applyBrightnessAndCct(int brightValue, int colorTemp) {
        this.device.setBrightnessInt(brightValue);
        this.device.changeLightWY(colorTemp);
        this.cctText.setText(MyApplication.getInstance().getString(R.string.cct_txt) + ": " + colorTemp + "K");
    }

    private boolean dragging = false;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stamping the start of the drag makes the first throttled send wait 200 ms after the
        // touch.
        this.lastSeekTime = System.currentTimeMillis();
        dragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.device == null) {
            return;
        }

        // Makes sure the final position reaches the device. A release 150 ms after the last send
        // schedules the send 50 ms later; a release at 200 ms or more sends at once.
        long delta = System.currentTimeMillis() - this.lastSeekTime;
        if (delta >= 200L) {
            this.applySeekBarValue(seekBar);
            this.lastSeekTime = System.currentTimeMillis();
        } else {
            this.handler.postDelayed(new SeekBarDelayRunnable(this, seekBar), 200L - delta);
        }

        // Preset borders are cleared after any colour-temperature drag, or after a brightness drag
        // on a device without isY. On isY devices a brightness drag keeps the colour preset
        // highlight.
        if (!this.device.isY || seekBar.getId() == R.id.sb_cct) {
            this.resetPresetColors();
        }
        dragging = false;
    }

    /**
     * Shared by the immediate and the delayed path. It reads the bars when it runs, so a delayed
     * send uses the latest position.
     */
    void applySeekBarValue(SeekBar seekBar) {
        int brightValue = this.brightSeekBar.getProgress() + minBrightness;
        if (brightValue > 100) {
            brightValue = 100;
        }

        if (seekBar.getId() == R.id.sb_bright_1) {
            this.device.changeLightBright(brightValue);
            this.brightnessText.setText(MyApplication.getInstance().getString(R.string.bright_txt) + ":" + brightValue + "%");
        } else if (seekBar.getId() == R.id.sb_cct) {
            this.applyBrightnessAndCct(brightValue,
                    (int) (6500.0F - (float) seekBar.getProgress() / 100.0F * 3800.0F));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_turn_on_off:
                // Plays the click, toggles power, then onPrepare refreshes the icon and
                // brightness. The wave is highlighted to match the new state.
                MyApplication.getInstance().soundPlayer.playBtnVoid();
                device.turnOnOff();
                onPrepare();
                switchWave.setHighlighted(device.isOpen());
                switchWave.startWave(60);
                break;
            case R.id.iv_voice_btn:
                // The new state is saved first, and only then is the field flipped to match it.
                if (voiceClosed) {
                    voiceButton.setImageResource(R.drawable.ic_voice_on);
                    ShareUtils.getInstance().setValue("IS_CLOES_VOICE", false);
                } else {
                    ShareUtils.getInstance().setValue("IS_CLOES_VOICE", true);
                    voiceButton.setImageResource(R.drawable.ic_voice_off);
                }

                voiceClosed = !voiceClosed;
                break;
        }
    }

    void highlightPreset(int level) {
        // All borders are cleared first, so at most one preset stays highlighted. A level outside
        // the six cases leaves none highlighted.
        this.resetPresetColors();
        switch (level) {
            case 10:
                this.brightness10Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.colorPrimary));
                break;
            case 20:
                this.brightness20Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.colorPrimary));
                break;
            case 40:
                this.brightness40Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.colorPrimary));
                break;
            case 60:
                this.brightness60Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.colorPrimary));
                break;
            case 80:
                this.brightness80Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.colorPrimary));
                break;
            case 100:
                this.brightness100Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.colorPrimary));
        }
    }

    private void resetPresetColors() {
        this.brightness10Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.bg_grey_f3));
        this.brightness20Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.bg_grey_f3));
        this.brightness40Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.bg_grey_f3));
        this.brightness60Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.bg_grey_f3));
        this.brightness80Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.bg_grey_f3));
        this.brightness100Button.setBorderColor(MyApplication.getInstance().getResources().getColor(R.color.bg_grey_f3));
    }

    final void applyBrightnessLevel(int level) {
        this.device.setBrightnessInt(level);
        // isY devices resend their stored Y and W values. Other devices get the fixed pair 0, 255.
        if (this.device.isY) {
            this.device.changeLightWY(this.device.getCCT_Y(), this.device.getCCT_W());
        } else {
            this.device.changeLightWY(0, 255);
        }

        // Example: level 10 with a minimum of 3 gives progress 7.
        this.brightSeekBar.setProgress(level - minBrightness);
        this.brightnessText.setText(MyApplication.getInstance().getString(R.string.bright_txt) + ":" + level + "%");
    }

    final void applyColorTemp(int colorTemp) {
        // Sends only the kelvin value; the stored brightness is not changed.
        this.device.changeLightWY(colorTemp);

    }

    @Override
    public void release() {
        if (this.device != null) {
            this.device.deleteObserver(this);
        }

        if (this.handler != null) {
            // Removes pending posts, including a delayed seek-bar send, so none of them runs after
            // release.
            this.handler.removeCallbacksAndMessages(null);
        }

        // Drops the reference to the activity before the base class releases its own state.
        this.deviceActivity = null;
        super.release();
    }

}
