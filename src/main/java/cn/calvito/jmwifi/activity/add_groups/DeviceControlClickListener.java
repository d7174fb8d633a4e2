/*
 * Opens the control dialog for one device row when its layout or icon is tapped, keeping one
 * control dialog at a time on the activity.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.view.View;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;

    class DeviceControlClickListener implements View.OnClickListener {
        final BaseDevice device;
        final GroupDeviceAdapter adapter;

        DeviceControlClickListener(GroupDeviceAdapter adapter, BaseDevice device) {
            this.adapter = adapter;
            this.device = device;
        }

        @Override
        public void onClick(View view) {
            // Offline devices get a toast and no dialog; the online flag is read from the device
            // captured at bind time.
            if (!device.isOnline) {
                ToastUtil.showToast(R.string.device_offline);
                return;
            }
            // Any earlier control dialog is dismissed first, so only the newest stays on screen.
            if (adapter.activity.dialog != null && adapter.activity.dialog.isShowing()) {
                adapter.activity.dialog.dismiss();
            }
            // The current device object is looked up in DataCenter by mesh address; if none is
            // found, no dialog opens. The activity is set as the dismiss listener.
            BaseDevice latestDevice = DataCenter.getInstance().getDevices().get(device.meshAddress);
            if (latestDevice != null) {
                adapter.activity.dialog = latestDevice.showControlDialog(adapter.activity, false);
                adapter.activity.dialog.show();
                adapter.activity.dialog.setOnDismissListener(adapter.activity);
            }
        }
    }
