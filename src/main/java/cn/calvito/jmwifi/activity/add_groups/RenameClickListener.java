/*
 * Rename button in a row's swipe menu: it closes the menu, then points the activity's shared name
 * dialog at a new callback for this row's device and shows it.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.view.View;

import cn.calvito.base.bean.BaseDevice;

    class RenameClickListener implements View.OnClickListener {
        final ViewHolder holder;
        final BaseDevice device;
        final GroupDeviceAdapter adapter;

        RenameClickListener(GroupDeviceAdapter adapter, ViewHolder holder, BaseDevice device) {
            this.adapter = adapter;
            this.holder = holder;
            this.device = device;
        }

        @Override
        public void onClick(View view) {
            holder.swipeLayout.quickClose();
            // The dialog is shared by all rows, so setting the listener on every tap makes confirm
            // rename the device tapped last.
            adapter.activity.nameDialog.setListener(new RenameInputCallback(this));
            adapter.activity.nameDialog.show();
        }
    }
