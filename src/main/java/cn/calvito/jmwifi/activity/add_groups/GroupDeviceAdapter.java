/*
 * Backs the device list on the group screen: one row per device in activity.group, plus a trailing
 * add row, each wired to a listener class in this package. Every notifyDataSetChanged rebuilds the
 * rows from the group stored in DataCenter under the group's save id. Changes made by the
 * listeners (removal, rename, power) therefore show after that call. The adapter shares the
 * activity's group field, dialogs and DataCenter's maps with those listeners.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.data.DataCenter;
import cn.calvito.jmwifi.R;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the devices list inside GroupActivity.
 * Handles swipe-to-rename/delete, status display and interactions.
 */
public class GroupDeviceAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and read resources.
     */
    Context context;
    /**
     * Devices shown, in the order given by groupByLightType. Row i shows devices.get(i), and row
     * devices.size() is the add row.
     */
    List<BaseDevice> devices = new ArrayList<>();
    final GroupActivity activity;

    public GroupDeviceAdapter(GroupActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        // Build the initial list of devices for the group.
        synchronized (activity.group.getmLight()) {
            for (BaseDevice baseDevice : activity.group.getmLight()) {
                // Each member is replaced by DataCenter's object for the same mesh address;
                // members absent from DataCenter, or mapped to null, are skipped.
                if (DataCenter.getInstance().getDevices().containsKey(baseDevice.meshAddress)) {
                    BaseDevice temp = DataCenter.getInstance().getDevices().get(baseDevice.meshAddress);
                    if (temp != null) {
                        devices.add(temp);
                    }
                }
            }
        }
        // The reordered result replaces the list, which fixes the row order.
        devices = DataCenter.groupByLightType(devices);
    }

    @Override
    public int getCount() {
        // One extra row for the add entry, so an empty group still reports a count of 1.
        return devices.size() + 1;
    }

    /**
     * Valid only for 0 to devices.size()-1; the add row's position is past the end, so List.get
     * throws IndexOutOfBoundsException.
     */
    public BaseDevice getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A fresh row gets a holder stored in its tag; a recycled row reuses that holder.
        if (view == null) {
            view = View.inflate(context, R.layout.item_group_nor, null);
            holder = new ViewHolder(this);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_item_icon);
            holder.switchView = (ImageView) view.findViewById(R.id.iv_item_on_off);
            holder.arrowView = (ImageView) view.findViewById(R.id.iv_right);
            holder.swipeLayout = (SwipeMenuLayout) view.findViewById(R.id.smllayout_item);
            holder.nameView = (TextView) view.findViewById(R.id.tv_group_name);
            holder.statusView = (TextView) view.findViewById(R.id.tv_online_txt);
            holder.deviceLayout = (LinearLayout) view.findViewById(R.id.llayout_item_device);
            holder.deleteButton = (Button) view.findViewById(R.id.btnDelete);
            holder.renameButton = (Button) view.findViewById(R.id.btnReName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Rows are recycled between device and add roles, so each branch sets the visibility and
        // swipe state of every view it touches.
        if (position < devices.size()) {
            holder.arrowView.setVisibility(View.GONE);
            holder.switchView.setVisibility(View.VISIBLE);
            holder.swipeLayout.setSwipeEnable(true);
            final BaseDevice device = devices.get(position);
            holder.nameView.setText(device.getName());
            if (device.isOpen()) {
                holder.switchView.setImageResource(R.drawable.ic_group_scene_on);
            } else {
                holder.switchView.setImageResource(R.drawable.ic_group_scene_off);
            }
            // Uses the first entry of the device's icon list.
            holder.iconView.setImageResource(device.getIconResIdList()[0]);

            // One listener object serves both the layout and the icon.
            DeviceControlClickListener deviceControlClickListener = new DeviceControlClickListener(this, device);
            holder.deviceLayout.setOnClickListener(deviceControlClickListener);
            holder.iconView.setOnClickListener(deviceControlClickListener);

            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(device.isOnline ? activity.getString(R.string.online_txt) : activity.getString(R.string.offline_txt));
            holder.statusView.setTextColor(device.isOnline ? context.getResources().getColor(R.color.theme_item_online_text) : context.getResources().getColor(R.color.theme_item_offline_text));

            holder.switchView.setOnClickListener(new PowerToggleListener(this, device));

            holder.renameButton.setOnClickListener(new RenameClickListener(this, holder, device));

            // The position is captured at bind time. After a removal, notifyDataSetChanged rebinds
            // the rows, so each delete button gets its new position.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position, holder));
        } else {
            // Add row: no swipe, switch or status, and a fixed icon and label.
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.switchView.setVisibility(View.GONE);
            holder.swipeLayout.setSwipeEnable(false);
            holder.statusView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.btn_add);
            holder.nameView.setText(R.string.add_devices);

            AddDeviceClickListener clickListener = new AddDeviceClickListener(this);

            holder.iconView.setOnClickListener(clickListener);
            holder.deviceLayout.setOnClickListener(clickListener);
        }

        return view;
    }

    /**
     * Clears the group from the device, drops it from both the local list and the group's members,
     * and writes the group back to DataCenter under its save id. notifyDataSetChanged then
     * rebuilds from that stored group. For example, removing index 1 of 3 devices leaves 2 device
     * rows plus the add row, a count of 3.
     */
    public void removeDevice(int deletePosition) {
        BaseDevice device = devices.get(deletePosition);
        device.deleteGroup(activity.group.getGroupId());
        devices.remove(deletePosition);
        activity.group.getmLight().remove(device);
        DataCenter.getInstance().getGroups().put(activity.group.getSaveId(), activity.group);
        notifyDataSetChanged();
    }

    /**
     * Rebuilding reloads the group by save id, calls updateData, refills from getmLight (raw
     * members, unlike the DataCenter lookup in the constructor), reorders, and sets the group's
     * open flag from hasOpenDevice. If the group is null or not stored, the current list is kept.
     */
    @Override
    public void notifyDataSetChanged() {
        if (activity.group != null) {
            Groups updatedGroup = DataCenter.getInstance().getGroups().get(activity.group.getSaveId());
            if (updatedGroup != null) {
                activity.group = updatedGroup;
                activity.group.updateData();
                devices.clear();
                devices.addAll(activity.group.getmLight());
                devices = DataCenter.groupByLightType(devices);
                activity.group.setOpen(activity.hasOpenDevice());
            }
        }
        // Always runs, so the ListView redraws even when the rebuild was skipped.
        super.notifyDataSetChanged();
    }

}
