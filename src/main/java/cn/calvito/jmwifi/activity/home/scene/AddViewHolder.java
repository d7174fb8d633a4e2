/*
 * Holds the views of the trailing "add scene" row; SceneAdapter sets its title and sends a tap on
 * its item layout to the listener's addScene.
 */
package cn.calvito.jmwifi.activity.home.scene;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.jmwifi.R;

class AddViewHolder extends RecyclerView.ViewHolder {
    final SceneAdapter adapter;
    TextView titleView;
    LinearLayout itemLayout;

    public AddViewHolder(SceneAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleView = (TextView) view.findViewById(R.id.tv_group_name);
        itemLayout = (LinearLayout) view.findViewById(R.id.llayout_item_device);
    }
}
