/*
 * Sends a dragged bar's value to the device once the 50 ms delay has passed, then restarts the
 * throttle so canSend reopens messageDelay after this send.
 */
package cn.calvito.jmwifi.activity.device.pages;

import android.widget.SeekBar;

class SeekBarApplyTask implements Runnable {
    final DeviceLightRgbPager page;
    final SeekBar bar;

    SeekBarApplyTask(DeviceLightRgbPager page, final SeekBar seekBar) {
        this.page = page;
        this.bar = seekBar;
    }

    @Override
    public void run() {
        page.applySeekBarValue(bar);
        page.handler.removeMessages(1);
        page.handler.sendEmptyMessageDelayed(1, page.messageDelay);
    }
}
