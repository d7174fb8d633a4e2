/*
 * Handles a tap on a colour-temperature preset circle. It marks the tapped circle as selected,
 * sends the preset Kelvin value with changeLightWY without setting brightness first, and clears
 * the RGB preset selection before redrawing both circle rows.
 */
package cn.calvito.jmwifi.activity.device.pages;

import android.view.View;

import cn.calvito.base.MyApplication;
import cn.calvito.jmwifi.R;

class CctPresetClickListener implements View.OnClickListener {
    final DeviceLightRgbPager page;
    private int cctValue;

    public CctPresetClickListener(DeviceLightRgbPager page, int cctValue) {
        this.page = page;
        this.cctValue = cctValue;
    }

    @Override
    public void onClick(View view) {
        page.manualFlag = 1;
        MyApplication.getInstance().soundPlayer.playBtnVoid();
        page.selectedColorId = view.getId();
        page.deviceActivity.animateBackground(true);
        page.switchImage.setImageResource(R.drawable.btn_switch_b);
        page.device.changeLightWY(cctValue);
        page.refreshColorCircles();
        page.manualFlag = 1;
        page.selectedRgbId = -1;
        page.refreshRgbCircles();
    }
}
