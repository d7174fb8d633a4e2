/*
 * Holds the views of one mode cell from item_devic_mode_nor, so ModeAdapter can bind the icon,
 * name, selection mark and click target without looking them up again.
 */
package cn.calvito.jmwifi.activity.device.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.jmwifi.R;

import de.hdodenhof.circleimageview.CircleImageView;

class ModeViewHolder extends RecyclerView.ViewHolder {
    final ModeAdapter adapter;

    LinearLayout container;
    TextView nameView;
    CircleImageView iconView;
    ImageView selectedMark;

    public ModeViewHolder(ModeAdapter modeAdapter, View itemView) {
        super(itemView);
        this.adapter = modeAdapter;
        // container receives the click and long-click listeners and is hidden for overflow cells,
        // and each cast requires the layout's view to have that type.
        container = (LinearLayout) itemView.findViewById(R.id.llayout_mode);
        nameView = (TextView) itemView.findViewById(R.id.tv_mode_name);
        iconView = (CircleImageView) itemView.findViewById(R.id.iv_mode_icon);
        // selectedMark is VISIBLE only on the highlighted mode and INVISIBLE otherwise, so the
        // cell keeps its size.
        selectedMark = (ImageView) itemView.findViewById(R.id.iv_mode_red);
    }
}
