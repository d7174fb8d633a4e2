/*
 * Handles a tap on the trailing add row of the group list. It opens the device picker only when
 * some candidate device is online, and otherwise shows an error toast. Candidates come from
 * getWifiAbleLightList or getBleAbleLightList, chosen by the group's isWifi flag.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.content.Intent;
import android.view.View;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.selectlight.SelectLightActivity;
import cn.calvito.jmwifi.utils.LightListUtils;

import java.util.List;

    class AddDeviceClickListener implements View.OnClickListener {
        final GroupDeviceAdapter adapter;

        AddDeviceClickListener(GroupDeviceAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            // When the group already holds as many devices as DataCenter knows, there is nothing
            // left to add, so the else branch only warns. This compares sizes only, not which
            // devices they are.
            if (adapter.devices.size() != DataCenter.getInstance().getDevices().size()) {
                List<BaseDevice> abList;
                if (adapter.activity.group.isWifi()) {
                    abList = LightListUtils.getWifiAbleLightList(adapter.activity.group.getDevicesAddress());
                } else {
                    abList = LightListUtils.getBleAbleLightList(adapter.activity.group.getDevicesAddress());
                }
                // The first online candidate is enough to open the picker with request code 1. The
                // loop then returns, so the toast below runs only when the list is empty or every
                // candidate is offline.
                for (BaseDevice device : abList) {
                    if (device.isOnline) {
                        Intent intent = new Intent(adapter.activity, SelectLightActivity.class);
                        intent.putExtra("groupId", adapter.activity.group.getSaveId());
                        intent.putExtra("isWifi", adapter.activity.group.isWifi());
                        adapter.activity.startActivityForResult(intent, 1);
                        return;
                    }
                }
                ToastUtil.error(R.string.hint_no_device_to_add);
            } else {
                ToastUtil.error(R.string.hint_no_device_to_add);
            }
        }
    }
