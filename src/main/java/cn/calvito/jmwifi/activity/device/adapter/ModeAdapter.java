/*
 * Lists a device's light modes as icon cells: built-in modes first, then custom modes sorted by
 * id, then an add cell while custom slots remain. bindDevice loads the device's modes, built-in
 * count and current mode. onBindViewHolder highlights the cell whose id's low byte equals
 * currentModeId and reports taps, long presses and add taps to the ModeActionListener. selectMode
 * and setSelectedModeId move the highlight and redraw.
 */
package cn.calvito.jmwifi.activity.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.LightMode;
import cn.calvito.jmwifi.R;

import java.util.ArrayList;
import java.util.List;

public class ModeAdapter extends RecyclerView.Adapter {

    private boolean supportsCustomMode;

    List<LightMode> modes;

    /**
     * Number of built-in modes: positions below it are built-in, and positions at or above it are
     * custom.
     */
    private int modeCount = 0;

    /**
     * -1 means no mode is selected, and getSelectedMode then returns null.
     */
    private int currentModeId = -1;
    private int selectedPosition;
    ModeActionListener listener;

    /**
     * Unlike setSelectedModeId, the id is stored unmasked, so a value outside 0..255 never matches
     * a cell.
     */
    public void selectMode(int modeId) {
        currentModeId = modeId;
        notifyDataSetChanged();
    }

    /**
     * modes becomes a new list holding the device's LightMode objects, so reordering it leaves the
     * device's own list order alone.
     */
    public void bindDevice(BaseDevice device) {
        modeCount = device.modeNum;
        modes = new ArrayList<>();
        modes.addAll(device.getModeList());
        supportsCustomMode = device.isSupportCustomMode;
        currentModeId = device.getMode();
        // Reordering runs only when custom modes follow the built-in ones.
        if (modes.size() > device.modeNum && supportsCustomMode) {
            // head.addAll writes through to the backing list and inserts the sorted customs right
            // after the built-ins. head then spans exactly the built-ins plus the sorted customs,
            // and the unsorted originals remain past its end.
            List<LightMode> head = modes.subList(0, device.modeNum);
            List<LightMode> content = modes.subList(device.modeNum, modes.size());

            // 自定义模式按ID从小到大排在内置模式之后
            List<LightMode> newContent = new ArrayList<>();
            // Only ids 0 to 19 are kept, in ascending order, and two modes with the same id both
            // stay; for example, custom ids 7, 2, 5 become 2, 5, 7.
            for (int i = 0; i < 20; i++) {
                for (LightMode light : content) {
                    if (light.getModeId() == i) {
                        newContent.add(light);
                    }
                }
            }

            head.addAll(newContent);
            modes = head;
        }
        notifyDataSetChanged();
    }

    public void setListener(ModeActionListener listener) {
        this.listener = listener;
    }

    private Context context;

    public ModeAdapter(Context context, BaseDevice device) {
        this.context = context;
        bindDevice(device);
    }

    public List<LightMode> getModes() {
        return modes;
    }

    @Override
    public int getItemCount() {
        // Without custom-mode support the count is modeCount, not modes.size().
        if (!supportsCustomMode) {
            return modeCount;
        } else {
            // Four custom slots exist. For example, modeNum 10 with 2 customs gives 12 modes and
            // 13 items, the last being the add cell, while 4 or more customs give no add cell.
            if (modes.size() >= modeCount + 4) {
                return modes.size();
            } else {
                return modes.size() + 1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0, the RecyclerView default, is handled.
        switch (viewType) {
            case 0:
                return new ModeViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_devic_mode_nor, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ModeViewHolder modeHolder = (ModeViewHolder) holder;
        if (position < modes.size()) {
            // Modes past the four custom slots are hidden rather than removed.
            if (position < modeCount + (supportsCustomMode ? 4 : 0)) {
                modeHolder.container.setVisibility(View.VISIBLE);
            } else {
                modeHolder.container.setVisibility(View.GONE);
            }
            // A mode with no icon resource falls back to a default drawable.
            if (modes.get(position).getIconResId() != 0) {
                modeHolder.iconView.setImageResource(modes.get(position).getIconResId());
            } else {
                modeHolder.iconView.setImageResource(R.drawable.ic_diy_mode_4_256px);
            }
            // Only the low byte of the mode id is compared, and selectedPosition records the last
            // highlighted cell.
            if ((modes.get(position).getModeId() & 0xff) == (currentModeId)) {
                modeHolder.iconView.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
                modeHolder.selectedMark.setVisibility(View.VISIBLE);
                selectedPosition = position;
            } else {
                modeHolder.iconView.setBorderColor(context.getResources().getColor(R.color.txt999));
                modeHolder.selectedMark.setVisibility(View.INVISIBLE);
            }
            modeHolder.iconView.setBorderWidth(3);
            modeHolder.nameView.setText(modes.get(position).getName());
            modeHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        MyApplication.getInstance().soundPlayer.playBtnVoid();
                        listener.onModeClicked(position, modes.get(position));
                    }
                }
            });
            // Long press is wired only for custom modes; built-ins clear the listener because a
            // recycled holder may still carry one from a custom cell.
            if (position >= modeCount) {
                modeHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onModeLongClicked(modes.get(position));
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                ((ModeViewHolder) holder).container.setOnLongClickListener(null);
            }
        } else {//加号
            // Reached for positions at or past modes.size(); without custom support this only
            // happens when modeCount exceeds the list, and the cell is hidden. A recycled hidden
            // cell is shown again as the add cell.
            if (!supportsCustomMode) {
                ((ModeViewHolder) holder).container.setVisibility(View.GONE);
            } else {
                ((ModeViewHolder) holder).container.setVisibility(View.VISIBLE);
            }
            modeHolder.selectedMark.setVisibility(View.INVISIBLE);
            modeHolder.iconView.setImageResource(R.drawable.btn_add);
            modeHolder.iconView.setBorderWidth(0);
            modeHolder.nameView.setText(R.string.add_txt);
            modeHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddModeClicked();
                    }
                }
            });
            // This replaces any long-click listener left by a recycled custom cell, and returning
            // false leaves the long press unconsumed.
            modeHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }
    }

    /**
     * The id is masked to its low byte before storing, to match the comparison in
     * onBindViewHolder; for example, 0x1A5 is stored as 0xA5.
     */
    public void setSelectedModeId(int id) {
        currentModeId = id & 0xff;
        notifyDataSetChanged();
    }

    /**
     * Returns the first mode whose id's low byte equals the selection, or null when nothing is
     * selected or no mode matches.
     */
    public LightMode getSelectedMode() {
        if (currentModeId != -1) {
            for (LightMode l : modes) {
                if ((l.getModeId() & 0xff) == (currentModeId & 0xff)) {
                    return l;
                }
            }
        }
        return null;
    }

}
