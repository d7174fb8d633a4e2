/*
 * Holds the views of one inflated group row, found by id once when the holder is made, so binding
 * needs no further lookups. GroupAdapter uses this holder for both group rows and the add row, and
 * shows or hides fields to suit each row.
 */
package cn.calvito.jmwifi.activity.home.adddialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.jmwifi.R;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class GroupViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter that created this holder.
     */
    final GroupAdapter adapter;
    TextView nameText;
    ImageView iconView, rightArrow, groupTypeIcon, onOffIcon;
    TextView onlineText;
    LinearLayout deviceLayout;
    Button renameButton, deleteButton;
    SwipeMenuLayout swipeMenu;

    /**
     * Each id must exist in item_group_nor; findViewById gives null for a missing one, and the
     * adapter would then fail the first time it uses that field.
     */
    public GroupViewHolder(GroupAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        nameText = (TextView) itemView.findViewById(R.id.tv_group_name);
        iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
        rightArrow = (ImageView) itemView.findViewById(R.id.iv_right);
        groupTypeIcon = (ImageView) itemView.findViewById(R.id.iv_group_type_icon);
        onOffIcon = (ImageView) itemView.findViewById(R.id.iv_item_on_off);
        onlineText = (TextView) itemView.findViewById(R.id.tv_online_txt);
        deviceLayout = (LinearLayout) itemView.findViewById(R.id.llayout_item_device);
        renameButton = (Button) itemView.findViewById(R.id.btnReName);
        deleteButton = (Button) itemView.findViewById(R.id.btnDelete);
        swipeMenu = (SwipeMenuLayout) itemView.findViewById(R.id.smllayout_item);
    }
}
