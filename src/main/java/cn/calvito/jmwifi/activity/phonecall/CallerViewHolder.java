/*
 * Keeps one caller row's views, found by id in the item layout, so CallerAdapter can bind the
 * name, mode, enable state and type icon without new lookups. The delete button sits inside a
 * swipe menu, which the adapter closes before it reports a delete to its listener.
 */
package cn.calvito.jmwifi.activity.phonecall;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.jmwifi.R;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class CallerViewHolder extends RecyclerView.ViewHolder {
    final CallerAdapter adapter;
    ImageView iconView;
    TextView nameView;
    TextView modeView;
    CheckBox enableBox;
    Button deleteButton;
    SwipeMenuLayout swipeLayout;

    public CallerViewHolder(CallerAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        iconView = (ImageView) v.findViewById(R.id.tv_caller_icon);
        nameView = (TextView) v.findViewById(R.id.tv_caller_name);
        modeView = (TextView) v.findViewById(R.id.tv_caller_mode);
        enableBox = (CheckBox) v.findViewById(R.id.cb_caller_state);
        deleteButton = (Button) v.findViewById(R.id.btnDelete);
        swipeLayout = (SwipeMenuLayout) v.findViewById(R.id.smllayout_time_item);
    }
}
