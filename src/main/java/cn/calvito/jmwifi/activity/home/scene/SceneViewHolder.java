/*
 * Looks up the views of one scene row once, when the holder is created, so SceneAdapter can bind
 * name, icons and click handlers each time the row is reused.
 */
package cn.calvito.jmwifi.activity.home.scene;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.jmwifi.R;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class SceneViewHolder extends RecyclerView.ViewHolder {
    final SceneAdapter adapter;
    /**
     * The rename and delete buttons sit in this swipe menu; the adapter closes it with quickClose
     * before calling the listener.
     */
    SwipeMenuLayout swipeLayout;
    LinearLayout itemLayout;
    TextView nameView;
    ImageView typeIcon;
    ImageView icon;
    ImageView onOffIcon;
    Button renameButton;
    Button deleteButton;

    public SceneViewHolder(SceneAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        swipeLayout = (SwipeMenuLayout) view.findViewById(R.id.swipellayout_item);
        itemLayout = (LinearLayout) view.findViewById(R.id.llayout_item_device);
        nameView = (TextView) view.findViewById(R.id.tv_secen_name);
        typeIcon = (ImageView) view.findViewById(R.id.iv_scene_type_icon);
        icon = (ImageView) view.findViewById(R.id.iv_icon);
        onOffIcon = (ImageView) view.findViewById(R.id.iv_item_on_off);
        renameButton = (Button) view.findViewById(R.id.btnReName);
        deleteButton = (Button) view.findViewById(R.id.btnDelete);
    }
}
