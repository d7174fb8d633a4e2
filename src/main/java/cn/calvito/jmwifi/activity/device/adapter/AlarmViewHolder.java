/*
 * Holds the views of one timer row from item_devic_time: the time, repeat and linked-mode labels,
 * the enable toggle, the tappable container, and a delete button inside a swipe menu. AlarmAdapter
 * fills and wires all of these views.
 */
package cn.calvito.jmwifi.activity.device.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.jmwifi.R;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class AlarmViewHolder extends RecyclerView.ViewHolder {
    TextView timeView;
    TextView repeatView;
    TextView modeView;
    ImageView stateIcon;
    ConstraintLayout container;
    SwipeMenuLayout swipeLayout;
    Button deleteButton;

    final AlarmAdapter adapter;

    public AlarmViewHolder(AlarmAdapter alarmAdapter, View view) {
        super(view);
        this.adapter = alarmAdapter;
        // swipeLayout wraps the row content together with the delete button.
        swipeLayout = (SwipeMenuLayout) view.findViewById(R.id.smllayout_time_item);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        repeatView = (TextView) view.findViewById(R.id.tv_repeat);
        modeView = (TextView) view.findViewById(R.id.tv_link_mode);
        stateIcon = (ImageView) view.findViewById(R.id.iv_time_state);
        // The container id matches the one AddAlarmViewHolder looks up, but in this layout the
        // view must be a ConstraintLayout.
        container = (ConstraintLayout) view.findViewById(R.id.llayout_item_device);
        deleteButton = (Button) view.findViewById(R.id.btnDelete);
    }
}
