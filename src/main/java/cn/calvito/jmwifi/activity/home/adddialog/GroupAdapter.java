/*
 * Shows groups as rows of a RecyclerView, with a trailing add-group row while there is room. The
 * adapter holds a SparseArray of groups, which reloadGroups trims and marks on or off from the
 * devices held in DataCenter. updateData swaps in a fresh copy keyed by save id, so rows follow
 * those keys. onBindViewHolder passes each tap to the GroupActionListener, except the on/off icon,
 * which switches the group itself; the position equal to the group count is the add row.
 */
package cn.calvito.jmwifi.activity.home.adddialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.DensityUtils;
import cn.calvito.jmwifi.R;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Rows are read by index with valueAt, so the group at a position is the one at that index in
     * key order, not the one whose key equals the position.
     */
    private SparseArray<Groups> groups;
    /**
     * Row heights of 60 dp for group rows and 48 dp for the add row; they are set on every bind
     * because one holder may show either kind of row.
     */
    private final LinearLayout.LayoutParams normalParams, addParams;

    public GroupAdapter(Context context, SparseArray<Groups> groups) {
        this.context = context;
        this.groups = groups;
        // Works on the caller's own array, since the constructor keeps the reference, so trimming
        // here also changes the array that was passed in.
        reloadGroups();
        normalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 60.0f));
        addParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48.0f));
    }

    /**
     * A null array is ignored and the old rows stay; otherwise the rows are rebuilt from a
     * re-keyed copy, trimmed, marked on or off and redrawn.
     */
    public void updateData(SparseArray<Groups> groups) {
        if (groups == null) {
            return;
        }
        this.groups = indexBySaveId(groups);
        reloadGroups();
        notifyDataSetChanged();
    }

    /**
     * Builds a new array keyed by each group's save id and leaves the input unchanged; SparseArray
     * keeps keys ascending, so {0: A with id 5, 1: B with id 3} becomes {3: B, 5: A}, and two
     * groups with one id keep only the later.
     */
    public SparseArray<Groups> indexBySaveId(SparseArray<Groups> groups) {
        SparseArray<Groups> indexGroups = new SparseArray<>();
        for (int i = 0; i < groups.size(); i++) {
            Groups temp = groups.valueAt(i);
            indexGroups.put(temp.getSaveId(), temp);
        }
        return indexGroups;
    }

    /**
     * While this is null, taps on a row do nothing, except the on/off icon, which does not use it.
     */
    GroupActionListener listener;

    public void setListener(GroupActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Group rows and the add row inflate the same layout; onBindViewHolder reshapes it for
        // each position.
        return new GroupViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_group_nor, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch resets height, visibility, swipe and listeners, because a reused holder may
        // last have shown the other kind of row.
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        // Only one position past the groups, the add row, can reach the else branch, as
        // getItemCount adds at most one row.
        if (position < groups.size()) {
            viewHolder.deviceLayout.setLayoutParams(normalParams);
            viewHolder.rightArrow.setVisibility(View.GONE);
            viewHolder.onOffIcon.setVisibility(View.VISIBLE);
            viewHolder.swipeMenu.setSwipeEnable(true);
            final Groups group = groups.valueAt(position);
            viewHolder.nameText.setText(group.getName());
            // getIconRedId never returns null: Groups makes the icon of an empty name on first read.
            viewHolder.iconView.setImageResource(group.getIconRedId()[0]);
            if (group.getIconRedId() != null) {
                if (group.isOpen()) {
                    viewHolder.onOffIcon.setImageResource(R.drawable.ic_group_scene_on);
                } else {
                    viewHolder.onOffIcon.setImageResource(R.drawable.ic_group_scene_off);
                }
            }
            viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(group);
                    }
                }
            });
            viewHolder.deviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(group);
                    }
                }
            });
            // Switches the group directly after the button sound; only non-WiFi groups redraw the
            // list from here.
            viewHolder.onOffIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    (MyApplication.getInstance()).soundPlayer.playBtnVoid();
                    if (group.isOpen()) {
                        group.cloesGroup();
                    } else {
                        group.openGroup();
                    }
                    if (!group.isWifi())
                        notifyDataSetChanged();
                }
            });
            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(group);
                    }
                }
            });
            viewHolder.onlineText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(group);
                    }
                }
            });
            viewHolder.groupTypeIcon.setVisibility(View.GONE);
            // Shows the label, a colon and the number of devices in the group, e.g. "label:3" for
            // three devices.
            viewHolder.onlineText.setText(context.getString(R.string.online_txt) + ":" + group.getmLight().size());
            viewHolder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onGroupLongClick(group);
                    }
                    return true;
                }
            });

            // Closes the swipe menu before handing off so the row is not left open; with no
            // listener the tap does nothing.
            viewHolder.renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        viewHolder.swipeMenu.quickClose();
                        listener.onRenameGroup(group);
                    }
                }
            });

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        viewHolder.swipeMenu.quickClose();
                        listener.onDeleteGroup(group);
                    }
                }
            });
            viewHolder.onlineText.setVisibility(View.VISIBLE);
            viewHolder.onOffIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deviceLayout.setLayoutParams(addParams);
            viewHolder.rightArrow.setVisibility(View.VISIBLE);
            viewHolder.onOffIcon.setVisibility(View.GONE);
            viewHolder.swipeMenu.setSwipeEnable(false);
            viewHolder.nameText.setText(R.string.add_group);
            viewHolder.groupTypeIcon.setVisibility(View.GONE);
            viewHolder.iconView.setImageResource(R.drawable.btn_add);
            // One listener serves the row, the icon and the name, so a tap anywhere on the add row
            // asks to add a group.
            View.OnClickListener addListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddGroup();
                    }
                }
            };
            viewHolder.deviceLayout.setOnClickListener(addListener);
            viewHolder.iconView.setOnClickListener(addListener);
            viewHolder.nameText.setOnClickListener(addListener);
            // Drops a long-click listener left from a group row, which would otherwise still
            // report that group.
            viewHolder.nameText.setOnLongClickListener(null);
            viewHolder.onlineText.setVisibility(View.GONE);
            viewHolder.onOffIcon.setVisibility(View.GONE);
        }
    }

    // One extra row for the add-group item, unless the limit is reached
    @Override
    public int getItemCount() {
        // The cap is 26 rows when the package name contains "jmwifi", else 16. With cap 26, 10
        // groups give 11 rows, and 26 or more give 26 rows with no add row and nothing past the
        // 26th group.
        int maxCount=0;
        if (context.getPackageName().contains("jmwifi")) {
            maxCount=26;
        }else{
            maxCount= 16;
        }
        if (groups.size() >= maxCount){
            return maxCount;
        }
        return groups.size() + 1;
    }

    /**
     * Changes the held array in place. With 20 non-WiFi groups and 3 WiFi groups in DataCenter it
     * ends with 19 entries, keyed by save id; with 16 or fewer non-WiFi groups the existing
     * entries are kept as they are.
     */
    public void reloadGroups() {
        List<Groups> groupsArray = DataCenter.getInstance().getGroupsByWifi(false);
        // Too many groups: keep the first 16, then add the WiFi groups
        if (groupsArray.size() > 16) {
            groups.clear();
            for (int i = 0; i < 16; i++) {
                groups.put(groupsArray.get(i).getSaveId(), (groupsArray.get(i)));
            }
            List<Groups> groupsByWifi = DataCenter.getInstance().getGroupsByWifi(true);
            for (Groups groupByWifi : groupsByWifi) {
                groups.put(groupByWifi.getSaveId(), groupByWifi);
            }
        }
        // A group counts as on when any of its devices is on
        for (int i = 0; i < groups.size(); i++) {
            Groups group = groups.valueAt(i);
            // Cleared first so a group whose devices have all gone off no longer shows as on.
            group.setOpen(false);
            for (int j = 0; j < group.getmLight().size(); j++) {
                BaseDevice light = group.getmLight().get(j);
                // Takes the on state from DataCenter's device at the same mesh address when there
                // is one, and from the group's own copy only when there is not.
                if (DataCenter.getInstance().getDevices().containsKey(light.meshAddress)) {
                    light = DataCenter.getInstance().getDevices().get(light.meshAddress);
                }
                // Example: lights at mesh addresses 1 and 2, with DataCenter's device 2 on, set
                // the group on at j = 1 and end the loop.
                if (light.isOpen()) {
                    group.setOpen(true);
                    break;
                }
            }
        }
    }

}
