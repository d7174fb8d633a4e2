/*
 * Refreshes the pager's controls from the device unless a bar drag has blocked refreshes. The
 * brightness label and bar are updated only for packages whose name lacks jmwifi.
 */
package cn.calvito.jmwifi.activity.device.pages;

class DeviceRefreshTask implements Runnable {
    final DeviceLightRgbPager page;

    DeviceRefreshTask(DeviceLightRgbPager page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (page.canChangeBright) {
            page.refreshDeviceState();
            if (page.activity != null && !page.activity.getPackageName().contains("jmwifi")) {
                page.updateBrightnessText();
            }
        }
    }
}
