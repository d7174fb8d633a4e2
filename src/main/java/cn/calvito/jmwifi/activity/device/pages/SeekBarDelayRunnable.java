/*
 * Delayed final send after a seek-bar release. It applies the bar's current value and restarts the
 * 200 ms throttle window.
 */
package cn.calvito.jmwifi.activity.device.pages;

import android.widget.SeekBar;

class SeekBarDelayRunnable implements Runnable {
  final LightControlPage page;
  final SeekBar seekBar;

  SeekBarDelayRunnable(LightControlPage p, SeekBar sb) {
    page = p;
    seekBar = sb;
  }

  @Override
  public void run() {
    page.applySeekBarValue(seekBar);
    page.lastSeekTime = System.currentTimeMillis();
  }
}
