/*
 * Handles a click on a colour-temperature preset circle. It highlights the preset, applies its
 * kelvin value at the current slider brightness through applyCct, and sets the panel's presetState
 * to 1.
 */
package cn.calvito.base.dialog.mode;

import android.view.View;

import cn.calvito.base.MyApplication;

class PresetClickListener implements View.OnClickListener {
    final LightControlPanel panel;
    private int presetIndex;
    private int presetCct;

    public PresetClickListener(LightControlPanel panel, int index, int cct) {
        this.panel = panel;
        presetIndex = index;
        presetCct = cct;
    }

    public void onClick(View v) {
        MyApplication.getInstance().soundPlayer.playBtnVoid();
        panel.selectPreset(presetIndex);
        panel.applyCct(panel.brightnessSeekBar.getProgress() + panel.brightnessOffset, presetCct);
        panel.presetState = 1;
    }
}
