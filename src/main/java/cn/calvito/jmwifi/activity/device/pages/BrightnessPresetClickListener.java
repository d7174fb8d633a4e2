/*
 * Handles a tap on one of the six brightness preset circles. It marks the tapped circle as
 * selected, sets the device to the preset brightness, and moves the brightness bar and label to
 * match. Mode 0 also zeroes the Y channel and sends 6500K white. Any other mode calls changeRGB
 * with -1. Both paths then clear the RGB preset selection and redraw both circle rows on the
 * shared pager.
 */
package cn.calvito.jmwifi.activity.device.pages;

import android.view.View;

import cn.calvito.base.MyApplication;
import cn.calvito.jmwifi.R;

class BrightnessPresetClickListener implements View.OnClickListener {
    final DeviceLightRgbPager page;
    private int brightValue;
    private int colorMode;

    public BrightnessPresetClickListener(DeviceLightRgbPager page, int brightValue, int mode) {
        this.page = page;
        this.brightValue = brightValue;
        this.colorMode = mode;
    }

    @Override
    public void onClick(View view) {
        page.manualFlag = 1;
        MyApplication.getInstance().soundPlayer.playBtnVoid();
        page.selectedColorId = view.getId();
        page.deviceActivity.animateBackground(true);
        page.switchImage.setImageResource(R.drawable.btn_switch_b);
        if (colorMode == 0) {
            page.device.setCCT_Y(0);
            page.device.setBrightnessInt(brightValue);
            page.device.changeLightWY(6500);
            // Bar progress is brightness minus the pager's offset, so preset 40 with offset 3
            // gives progress 37.
            page.brightSeekBar.setProgress(brightValue - page.brightnessOffset);
            page.brightText.setText(page.activity.getString(R.string.bright_txt) + ":" + brightValue + "%");
            page.manualFlag = 1;
        } else {
            page.device.setBrightnessInt(brightValue);
            page.device.changeRGB(-1);
            page.brightSeekBar.setProgress(brightValue - page.brightnessOffset);
            page.brightText.setText(page.activity.getString(R.string.bright_txt) + ":" + brightValue + "%");
            page.manualFlag = 0;
        }
        page.selectedRgbId = -1;
        page.refreshRgbCircles();
        page.refreshColorCircles();
    }
}
