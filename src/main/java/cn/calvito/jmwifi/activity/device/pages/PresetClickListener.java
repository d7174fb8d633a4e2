/*
 * Click handler for one preset button. In colour-temperature mode it sends a fixed kelvin value,
 * and in brightness mode it sets the level as a percentage. Either way it then highlights the
 * button, plays the click sound and starts the button's wave.
 */
package cn.calvito.jmwifi.activity.device.pages;

import android.view.View;

import cn.calvito.base.MyApplication;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.view.WaveBgView;

class PresetClickListener implements View.OnClickListener {
  final LightControlPage page;
  private int level;
  private WaveBgView swatch;

  public PresetClickListener(LightControlPage p, int level, WaveBgView swatch) {
    page = p;
    this.level = level;
    this.swatch = swatch;
  }

  @Override
  public void onClick(View view) {
    // 2 = colour temperature mode, 1 = brightness mode
    if (page.lightMode == LightControlPage.MODE_CCT) {
      // The levels map to 2700K..6500K, matching the page's labels; any other level leaves 0.
      int targetCct = 0;
      switch (level) {
        case 10:
          targetCct = 2700;
          break;
        case 20:
          targetCct = 4000;
          break;
        case 40:
          targetCct = 5000;
          break;
        case 60:
          targetCct = 5500;
          break;
        case 80:
          targetCct = 6000;
          break;
        case 100:
          targetCct = 6500;
      }

      page.applyColorTemp(targetCct);
      // This inverts the page's progress-to-kelvin formula. Example: 4000K gives 2500 / 3800 *
      // 100, which truncates to 65; 6500K gives 0 and 2700K gives 100.
      page.cctSeekBar.setProgress((int) ((6500 - targetCct) / 3800.0F * 100.0F));
      page.cctText.setText(
          MyApplication.getInstance().getString(R.string.cct_txt) + ": " + targetCct + "K");
    } else if (page.lightMode == LightControlPage.MODE_BRIGHT) {
      page.applyBrightnessLevel(level);
    }

    page.highlightPreset(level);
    MyApplication.getInstance().soundPlayer.playBtnVoid();
    swatch.startWave(48);
  }
}
