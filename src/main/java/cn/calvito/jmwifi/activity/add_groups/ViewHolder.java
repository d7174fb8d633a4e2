/*
 * Caches the views of one inflated row so recycled rows skip findViewById. GroupDeviceAdapter
 * keeps it in the row's tag, and the delete and rename listeners use its swipeLayout to close the
 * menu.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

    class ViewHolder {
        TextView nameView,statusView;
        ImageView iconView,switchView;
        SwipeMenuLayout swipeLayout;
        LinearLayout deviceLayout;
        Button renameButton, deleteButton;
        ImageView arrowView;
        final GroupDeviceAdapter adapter;

        ViewHolder(GroupDeviceAdapter adapter) {
            this.adapter = adapter;
        }
    }
