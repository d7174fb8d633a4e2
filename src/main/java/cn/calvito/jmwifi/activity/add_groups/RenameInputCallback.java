/*
 * Checks a device name typed into the activity's name dialog and, if it passes, renames the device
 * and refreshes the list.
 */
package cn.calvito.jmwifi.activity.add_groups;

import cn.calvito.base.utils.LegitimacyUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.input.InputListener;

    class RenameInputCallback implements InputListener {
        final RenameClickListener owner;

        RenameInputCallback(RenameClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void onConfirm(String name) {
            // A true result from checkName rejects the name: the dialog shows a format error and
            // stays open. A repeated name gets a toast, and the dialog also stays open.
            if (LegitimacyUtils.checkName(name)) {
                owner.adapter.activity.nameDialog.showError(owner.adapter.activity.getString(R.string.input_group_name_error_format));
                return;
            }
            if (LegitimacyUtils.checkDeviceNameIsRepeat(name)) {
                ToastUtil.error(owner.adapter.activity.getString(R.string.input_device_name_already_existing));
                return;
            }
            // Reached only when both checks pass: rename, rebuild the rows, then close the dialog.
            owner.device.renameDevice(name);
            owner.adapter.notifyDataSetChanged();
            owner.adapter.activity.nameDialog.dismiss();
        }
    }
