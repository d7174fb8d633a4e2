/*
 * Callbacks the device list raises for row clicks, renames, removals and the add-device entry.
 */
package cn.calvito.jmwifi.activity.home.devicelist;

import cn.calvito.base.bean.BaseDevice;

public interface DeviceActionListener {

    void onItemRemove(BaseDevice item);

    void onItemClick(int pos, BaseDevice item);

    void onItemRename(int pos, BaseDevice item);

    void onAddClick();


}
