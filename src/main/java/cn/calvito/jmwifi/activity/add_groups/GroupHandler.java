/*
 * Message handler for GroupActivity built on WeakHandler. A message with what == 1 refreshes the
 * device adapter, if one exists, then the activity's open state; other codes are ignored.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.os.Message;

import cn.calvito.base.base.WeakHandler;

    class GroupHandler extends WeakHandler<GroupActivity> {

        public GroupHandler(GroupActivity context) {
            super(context);
        }

        @Override
        public void onMessage(GroupActivity context, Message msg) {
            switch (msg.what) {
                case 1:
                    if (context.deviceAdapter != null) {
                        context.deviceAdapter.notifyDataSetChanged();
                    }
                    context.updateOpenState();
                    break;
            }
        }
    }
