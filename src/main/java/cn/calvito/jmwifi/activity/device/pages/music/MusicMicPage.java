/*
 * Turns microphone loudness into light. A SoundRecorder posts levels to the handler, and
 * onSoundLevel maps each level to a brightness from 0 to 100, shaped by the user's sensitivity,
 * then sends brightness and colour to the device. The colour changes at least every 1200 ms and on
 * sudden rises, and regular dark frames make the light flash. onPrepare starts recording once the
 * microphone permission is held, and release stops the recorder, drops queued levels and frees it.
 * The sensitivity bar is saved under "snsitivity_value" and restored by the next initView.
 */
package cn.calvito.jmwifi.activity.device.pages.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.SeekBar;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.jmwifi.MainApplication;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.DeviceInfoActivity;
import cn.calvito.jmwifi.activity.device.pages.music.recorder.MusicColorState;
import cn.calvito.jmwifi.activity.device.pages.music.recorder.SoundRecorder;
import cn.calvito.jmwifi.view.WaveView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telink.bluetooth.TelinkLog;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicMicPage extends BaseWindow implements SeekBar.OnSeekBarChangeListener {
    private SeekBar sensitivityBar;

    private WaveView waveView;
    private float sensitivity;
    private SoundRecorder recorder;
    /**
     * Set after the first request, so later calls can detect a permanent denial and offer the
     * settings dialog.
     */
    private boolean permissionRequested;
    private String recordPermission = android.Manifest.permission.RECORD_AUDIO;
    private final int requestCode = 600;
    final DeviceInfoActivity deviceActivity;
    public MusicMicPage(Activity activity, BaseDevice device) {
        super(activity, device);
        this.device = device;
        deviceActivity = (DeviceInfoActivity) activity;
        colorState = new MusicColorState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_device_music_mic;
    }

    @Override
    public void initView(View contentView) {
        sensitivityBar = (SeekBar) contentView.findViewById(R.id.sb_snsitivity);
        waveView = (WaveView) contentView.findViewById(R.id.llayout_wave);
        // A saved 0 is treated as unset, so the bar keeps its layout default. Sensitivity is then
        // taken from the bar in both cases.
        int value = ShareUtils.getInstance().getInt("snsitivity_value");
        if (value != 0) {
            sensitivityBar.setProgress(value);
        }
        setSensitivity(sensitivityBar.getProgress());
        sensitivityBar.setOnSeekBarChangeListener(this);


        if (!MyApplication.getInstance().isMicHintVisible()){
            contentView.findViewById(R.id.jtv_mic_hint).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepare() {
        LogUtils.e("开始录音：");
        startRecording();
    }

    private void setSensitivity(int value) {
        // Turns progress into a fraction, so 50 gives 0.5. In onSoundLevel, a value of 1.0 adds
        // nothing to brightness, and each 0.1 below it subtracts 7.5.
        sensitivity = value / 100f * 1f;
    }

    private boolean checkPermission() {

        if (AndPermission.hasPermission(deviceActivity, recordPermission)) {
            TelinkLog.e("我有录音权限啊啊！");
            return true;
        }


        List<String> deniedPermissions = new ArrayList<>();
        deniedPermissions.add(recordPermission);
        // The first miss requests the permission. Later misses show the settings dialog if the
        // user chose never to be asked, and otherwise request again. Every path returns false, so
        // recording starts only on a later call.
        if (!permissionRequested) {
            permissionRequested = true;
            waveView.setVisibility(View.INVISIBLE);
            // 申请权限。
            AndPermission.with(deviceActivity).requestCode(requestCode).permission(recordPermission).callback(deviceActivity).send();
        } else if (AndPermission.hasAlwaysDeniedPermission(deviceActivity, deniedPermissions)) {
            waveView.setVisibility(View.GONE);
            new MaterialDialog.Builder(deviceActivity)
                    .title(R.string.ble_tip_txt).content(R.string.hint_no_right_to_use_mic)
                    .positiveText(R.string.hint_to_setting).negativeText(R.string.i_know)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openAppSettings(deviceActivity);
                        }
                    }).show();
        } else {
            waveView.setVisibility(View.INVISIBLE);
            AndPermission.with(deviceActivity).requestCode(requestCode).permission(recordPermission).callback(deviceActivity).send();
        }
        return false;
    }

    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        // Needed when the context is not an Activity, since startActivity then refuses to start an
        // activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    public void startRecording() {

        if (checkPermission()) {
            waveView.setActive(true);
            waveView.invalidate();
            waveView.setVisibility(View.VISIBLE);

            recorder = null;
            if (device.getType() == BaseDevice.TYPE_WIFI)
                recorder = new SoundRecorder(handler, 300);
            else recorder = new SoundRecorder(handler, device.CMD_TIME_INTERVAL);
            recorder.start();
            // Marks recording as active for the whole app. stopRecording clears it again.
            MainApplication.getInstance().isRecording = true;
        }
    }


    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            waveView.setActive(false);
        }
        if (device != null) {
            // Cleared even when no recorder ran, so the device leaves music mode whenever
            // recording stops.
            device.isMusicMode = false;
        }
        MainApplication.getInstance().isRecording = false;
    }
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages whose what is 0x1001 are ignored. Any other message must carry a "sound"
            // string, which is scaled by 100 into an int level, so "70.0" gives 7000.
            if (msg.what == 0x1001) {
            } else {
                double sound = 100 * (Double.valueOf(msg.getData().getString("sound")));
                onSoundLevel((int) sound);
            }
            return true;
        }
    });


    private int lastLevel;
    private int frameCount = 0;

    /**
     * Floor of the level range. It only drops, following the lowest positive level seen so far.
     */
    private int minLevel = 5500;
    private final int maxLevel = 8000;

    private boolean blackout;

    long lastUpdateTime = 0;
    private final MusicColorState colorState;

    final void onSoundLevel(int level) {
        int width = 8600;
        if (minLevel > level && level > 0) {
            minLevel = level;
        }
        // Brightness is the level's position, in percent, between minLevel + 800 and 8600, shifted
        // by sensitivity. With minLevel 5500 and level 7000, that is 700/2300, which gives 30. At
        // sensitivity 1.0 it stays 30; at 0.5 it becomes -7 and is clamped to 0.
        int brightness = (int) ((int) (((level - (minLevel + 800f)) / (width - (minLevel + 800f))) * 100) + (sensitivity - 1) * 75);
        if (brightness > 100) {
            brightness = 100;
        } else if (brightness < 0) {
            brightness = 0;
        }


        long time = System.currentTimeMillis();

        // pickRandomColor also resets lastChangeTime when a sudden rise picks a colour, so a rise
        // delays the next timed change.
        if (time - colorState.lastChangeTime >= 1200) {
            pickRandomColor(time);
        }
        // The first frame only sends the starting colour at brightness 0, clearing isMusicMode
        // around those calls and setting it afterwards.
        if (frameCount == 0) {
            device.isMusicMode = false;
            device.setBrightnessInt(0);
            device.changeRGB(colorState.currentColor);
            device.isMusicMode = true;
            frameCount++;
            return;
        }

        waveView.setScale(brightness);
        if (device != null) {
            device.isMusicMode = true;
        } else {
            return;
        }
        if (frameCount == 0) {
            device.isMusicMode = false;
            device.setBrightnessInt(3);
            device.changeRGB(colorState.currentColor);
            device.isMusicMode = true;
            frameCount++;
            return;
        }
        // Silence darkens the light once. The blackout flag stops repeats until a louder frame
        // clears it.
        if (brightness == 0) {
            if (!blackout) {
                lastLevel = brightness;
                device.setBrightnessInt(0);
                device.changeRGB(0xFF010101);
                blackout = true;
            }
        } else {

            int interval;
            if (device.getType() == BaseDevice.TYPE_WIFI)
                interval = 2;
            else interval = 4;
            TelinkLog.e("2018年5月8日：" + frameCount + "_" + interval + "_" + Math.abs(brightness - lastLevel) + "_" + blackout);
            // After every interval frames (2 for type 1, 4 otherwise), one blackout frame is
            // forced so the light flashes.
            if ((frameCount % interval == 0) && !blackout) {
                device.setBrightnessInt(0);
                device.changeRGB(0xFF010101);
                frameCount++;
                blackout = true;
                return;
            }

            int markCount;
            String mark = "□";
            // A rise of at least 3 + 20 × sensitivity over the last brightness counts as a beat.
            // At 0.5 the threshold is 13, so going from 20 to 40 picks a new colour and sends 60.
            // Smaller changes are cut to 40 percent, so 30 becomes 12. lastLevel keeps the value
            // from before scaling.
            if (brightness - lastLevel >= (3f + sensitivity * 20)) {
                pickRandomColor(time);
                lastLevel = brightness;
                brightness = (int) (1.5 * brightness);
                if (brightness > 100) {
                    brightness = 100;
                }
                mark = "★";
            } else {
                lastLevel = brightness;
                brightness = (int) (0.4 * brightness);
            }


            // Builds a log bar with one mark per 2 brightness, using a star on a beat.
            markCount = brightness / 2;
            String markBar = "";
            for (int i = 0; i < markCount; i++) {
                markBar += mark;
            }
            LogUtils.e("录音2 " + sensitivity + " 亮度2 :" + brightness + " " + markBar);
            blackout = false;

            device.setBrightnessInt(brightness);
            device.setCCT_W(0);
            device.setCCT_Y(0);
            device.changeRGB(colorState.currentColor);
        }
        // Each frame is counted once, either by this line or by the early returns above. The
        // blackout interval test depends on that count.
        frameCount++;


    }

    private void pickRandomColor(long time) {
        // Resets the 1200 ms timer whenever a colour is picked.
        colorState.lastChangeTime = time;
        // Any colour of the array, the last one too, can be picked.
        int index = new Random().nextInt(colorState.colors.length);
        colorState.currentColor = colorState.colors[index];
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            setSensitivity(progress);
            // Only user changes are saved here. onStopTrackingTouch saves the final value again.
            ShareUtils.getInstance().setValue("snsitivity_value", progress);


        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setSensitivity(seekBar.getProgress());
        ShareUtils.getInstance().setValue("snsitivity_value", seekBar.getProgress());
    }

    @Override
    public void release() {
        // Recording stops first. Queued level messages are then dropped, so none reach the device
        // after release.
        stopRecording();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.release();
    }

}
