/*
 * Posted runnable that sets the power button to the on or off drawable from the device's state. It
 * does nothing when there is no device.
 */
package cn.calvito.jmwifi.activity.device.pages;

import cn.calvito.jmwifi.R;

class SwitchIconRunnable implements Runnable {
  final LightControlPage page;

  SwitchIconRunnable(LightControlPage p) {
    page = p;
  }

  @Override
  public void run() {
    if (page.device != null) {
      if (page.device.isOpen()) {
        page.switchButton.setImageResource(R.drawable.btn_switch_b);
      } else {
        page.switchButton.setImageResource(R.drawable.btn_switch_a);
      }
    }
  }
}
