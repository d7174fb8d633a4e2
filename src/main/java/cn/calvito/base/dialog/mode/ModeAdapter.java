/*
 * Binds each LightMode to a grid cell showing its icon and name, and ticks the cell whose id
 * equals selectedModeId. Binding the ticked cell also reports that mode to the ModeSelectListener.
 * That is how the grid page learns its selected mode without a tap.
 */
package cn.calvito.base.dialog.mode;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.base.BaseListAdapter;
import cn.calvito.base.base.ViewHolder;
import cn.calvito.base.bean.LightMode;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 模式网格的适配器：每项显示一个圆形图标 + 名称，并在选中模式时勾选对号。
 */
public class ModeAdapter extends BaseListAdapter<LightMode> {
    private ModeSelectListener listener;
    /**
     * 当前选中的模式 id；-1 表示未选中
     */
    private int selectedModeId = -1;

    public ModeAdapter(Context context, List<LightMode> data) {
        super(context, data, LayoutRes2.item_mode);
    }

    /**
     * 标记当前选中的模式 id，并刷新以更新对号显示。
     */
    public void setSelectedModeId(int mode_id) {
        // Rebinding every cell is what moves the tick from the old mode to the new one.
        selectedModeId = mode_id;
        notifyDataSetChanged();
    }

    public void setOnModeSelectListener(ModeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, LightMode lightMode) {
        ((CircleImageView) holder.getView(IdRes.civ_mode_icon)).setImageResource(lightMode.getIconResId());
        holder.getTextView(IdRes.tv_mode_name).setText(lightMode.getName());
    }

    @Override
    public void onConvert(ViewHolder holder, LightMode lightMode, int position) {
        ImageView imageView = holder.getImageView(IdRes.iv_mode_selected);
        // This fires each time the selected cell is rebound, not once, so the listener must accept
        // repeated calls.
        if (selectedModeId == lightMode.getModeId()&&listener!=null) {
            listener.onModeSelected(lightMode);
        }
        //选中模式显示对号
        imageView.setVisibility(selectedModeId == lightMode.getModeId() ? View.VISIBLE : View.GONE);
    }

    /**
     * Same effect as setSelectedModeId; both replace the id and rebind all cells.
     */
    public void selectMode(int modeId) {
        selectedModeId = modeId;
        notifyDataSetChanged();
    }

}
