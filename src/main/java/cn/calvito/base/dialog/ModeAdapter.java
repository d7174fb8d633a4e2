/*
 * Grid adapter for ModeListDialog that binds each mode's icon and name. The row whose id equals
 * the owner's selectedMode gets the selected border color and a visible check image; all others
 * get the normal border and no check. Binding reads owner.selectedMode, so it must be set before
 * the grid draws.
 */
package cn.calvito.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.calvito.base.AppThemeConfig;
import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.base.BaseListAdapter;
import cn.calvito.base.base.ViewHolder;
import cn.calvito.base.bean.LightMode;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

class ModeAdapter extends BaseListAdapter<LightMode> {
    final ModeListDialog owner;

    public ModeAdapter(ModeListDialog modeListDialog, Context context, List list) {
        super(context, list, LayoutRes2.item_mode);
        owner = modeListDialog;
    }


    @Override
    public void convert(ViewHolder holder, LightMode item) {
        CircleImageView circleImageView = (CircleImageView) holder.getView(IdRes.civ_mode_icon);
        ImageView iv = holder.getImageView(IdRes.iv_mode_selected);
        circleImageView.setImageResource(item.getIconResId());
        // The ids are boxed, so intValue compares numbers; == on two boxed values compares
        // references.
        if (item.getModeId().intValue() == owner.selectedMode.getModeId().intValue()) {
            circleImageView.setBorderColor(owner.getContext().getResources().getColor(AppThemeConfig.selected));
            iv.setVisibility(View.VISIBLE);
        } else {
            circleImageView.setBorderColor(owner.getContext().getResources().getColor(AppThemeConfig.border_normal));
            iv.setVisibility(View.GONE);
        }
        holder.getTextView(IdRes.tv_mode_name).setText(item.getName());
    }
}
