/*
 * Holds the trailing "add" row of the caller list: its clickable container and label, found by id
 * in the item view, along with the adapter that created it.
 */
package cn.calvito.jmwifi.activity.phonecall;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.jmwifi.R;

class AddCallerViewHolder extends RecyclerView.ViewHolder {
    final CallerAdapter adapter;
    LinearLayout container;
    TextView nameView;

    public AddCallerViewHolder(CallerAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        container = (LinearLayout) v.findViewById(R.id.llayout_item_device);
        nameView = (TextView) v.findViewById(R.id.tv_group_name);
    }
}
