/*
 * Handles a click on a brightness preset circle in LightControlPanel. It moves the brightness
 * slider without firing its callback, highlights the preset, and applies the preset brightness.
 * Mode 0 applies it as 6500K white through applyCct; any other mode applies it as an RGB colour of
 * -1. Finally it sets the label.
 */
package cn.calvito.base.dialog.mode;

import android.view.View;

import cn.calvito.base.AppStrings;
import cn.calvito.base.MyApplication;

class BrightnessPresetListener implements View.OnClickListener {
    final LightControlPanel panel;
    private int presetIndex;
    private int presetBrightness;
    private int presetMode;

    public BrightnessPresetListener(LightControlPanel panel, int index, int brightness, int mode) {
        this.panel = panel;
        presetIndex = index;
        presetBrightness = brightness;
        presetMode = mode;
    }

    public void onClick(View v) {
        MyApplication.getInstance().soundPlayer.playBtnVoid();
        panel.setBrightnessSilently(presetBrightness - panel.brightnessOffset);
        panel.selectPreset(presetIndex);
        if (presetMode == 0) {
            panel.applyCct(presetBrightness, 6500);
        } else {
            // -1 has every bit set, so applyColor reads alpha, red, green and blue all as 255 and
            // stores full white.
            panel.applyColor(presetBrightness, -1);
        }
        panel.brightnessLabel
                .setText(panel.activity.getString(AppStrings.brightness)
                        + ":" + presetBrightness + "%");
    }
}
