/*
 * Positive button of the delete confirmation dialog; it removes the row at the position its owning
 * DeleteClickListener captured, through the adapter.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.content.DialogInterface;

    class ConfirmDeleteListener implements DialogInterface.OnClickListener {
        final DeleteClickListener owner;

        ConfirmDeleteListener(DeleteClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            owner.adapter.removeDevice(owner.position);
        }
    }
