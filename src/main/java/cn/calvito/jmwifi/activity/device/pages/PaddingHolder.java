/*
 * Holds the mode page it was built for and serves as the target object of that page's animators.
 */
package cn.calvito.jmwifi.activity.device.pages;

class PaddingHolder {
    final DeviceModePage page;

    PaddingHolder(DeviceModePage page) {
        this.page = page;
    }
}
