/*
 * Handles the swipe menu's delete button for one device row, keeping the row position, view holder
 * and adapter it was bound with.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.calvito.jmwifi.R;

    class DeleteClickListener implements View.OnClickListener {
        final int position;
        final ViewHolder holder;
        final GroupDeviceAdapter adapter;

        DeleteClickListener(GroupDeviceAdapter adapter, int position, ViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Removing the last device goes through the activity's own hint dialog, with the
            // position parked in pendingId for it. Otherwise a confirm/cancel dialog is built
            // whose buttons call ConfirmDeleteListener or CancelDeleteListener.
            if (adapter.devices.size() == 1) {
                adapter.activity.pendingId = position;
                adapter.activity.hintDialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                builder.setTitle(R.string.hint_title);
                builder.setMessage(R.string.config_delete_device);
                builder.setNegativeButton(adapter.context.getString(R.string.canlce_txt), new CancelDeleteListener(this));
                builder.setPositiveButton(adapter.context.getString(R.string.dialog_ok), new ConfirmDeleteListener(this));
                builder.show();
            }
            // The swipe menu closes at once in both branches, before any dialog answer arrives.
            holder.swipeLayout.quickClose();
        }
    }
