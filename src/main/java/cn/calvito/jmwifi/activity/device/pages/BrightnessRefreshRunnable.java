/*
 * Posted runnable that brings the brightness seek bar and label in line with the device's stored
 * brightness. Any stored value below the page's minimum is raised to that minimum.
 */
package cn.calvito.jmwifi.activity.device.pages;

import cn.calvito.base.MyApplication;
import cn.calvito.jmwifi.R;

class BrightnessRefreshRunnable implements Runnable {
  final LightControlPage page;
  final boolean showProgress;
  final int brightness;

  BrightnessRefreshRunnable(LightControlPage p, boolean show, int b) {
    page = p;
    showProgress = show;
    brightness = b;
  }

  @Override
  public void run() {
    // Example with a minimum of 3: a stored 1 is raised to 3, the bar goes to 0 and the label
    // reads 3%.
    if (page.device.getBrightnessInt() < page.minBrightness) {
      if (showProgress) page.brightSeekBar.setProgress(0);
      page.device.setBrightnessInt(page.minBrightness);
      page.brightnessText.setText(
          MyApplication.getInstance().getString(R.string.bright_txt) + ":" + page.minBrightness + "%");
    } else {
      if (showProgress) {
        page.brightSeekBar.setProgress(page.device.getBrightnessInt() - page.minBrightness);
      }
      // The label shows the brightness captured when the runnable was posted, while the bar above
      // reads the device's current value.
      page.brightnessText.setText(
          MyApplication.getInstance().getString(R.string.bright_txt) + ":" + brightness + "%");
    }
  }
}
