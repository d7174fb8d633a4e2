/*
 * Negative button of the delete confirmation dialog built by DeleteClickListener; it only
 * dismisses the dialog and leaves the list unchanged.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.content.DialogInterface;

    class CancelDeleteListener implements DialogInterface.OnClickListener {
        final DeleteClickListener owner;

        CancelDeleteListener(DeleteClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
