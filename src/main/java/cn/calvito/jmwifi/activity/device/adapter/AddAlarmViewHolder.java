/*
 * Holds the views of the add-timer cell from item_add; AlarmAdapter writes the count label into
 * titleView and sets the click listener on container.
 */
package cn.calvito.jmwifi.activity.device.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.jmwifi.R;

class AddAlarmViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    LinearLayout container;
    ImageView iconView;
    final AlarmAdapter adapter;

    public AddAlarmViewHolder(AlarmAdapter alarmAdapter, View view) {
        super(view);
        this.adapter = alarmAdapter;
        // These ids must exist in item_add, and each cast requires the view to have that type.
        container = (LinearLayout) view.findViewById(R.id.llayout_item_device);
        titleView = (TextView) view.findViewById(R.id.tv_group_name);
        iconView = (ImageView) view.findViewById(R.id.item_icon);
    }
}
