/*
 * Draws each light row for SelectLightActivity and handles taps on it. A row shows on/off and
 * online state and a selection tick. Unless the group limit is ignored, it also greys lights that
 * may not join another group. Row taps either open the light's control dialog in single-select
 * mode or toggle selection, writing state straight into the activity's fields. Before every
 * refresh, entries are replaced by DataCenter's current objects with the same mesh address.
 */
package cn.calvito.jmwifi.activity.selectlight;

import android.content.Context;
import android.view.View;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseListAdapter;
import cn.calvito.base.base.ViewHolder;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.BleDeviceObserver;
import cn.calvito.base.bean.DeviceObservable;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.utils.LightListUtils;

/**
 * 选择灯界面adapter
 *
 */

class SelectLightAdapter extends BaseListAdapter<BaseDevice> {
    final SelectLightActivity activity;
    /**
     * When true, any online light may be chosen and names keep the normal colour; only the
     * three-argument constructor sets it, and the activity uses that constructor for new groups.
     */
    boolean ignoreGroupLimit = false;

    public SelectLightAdapter(SelectLightActivity activity, Context context) {
        // Takes the activity's devices list, which must already be built when the adapter is
        // created.
        super(context, activity.devices, R.layout.item_light_select);
        this.activity = activity;
    }

    public SelectLightAdapter(SelectLightActivity activity, Context context, boolean ignoreGroupLimit) {
        super(context, activity.devices, R.layout.item_light_select);
        this.activity = activity;
        this.ignoreGroupLimit = ignoreGroupLimit;
    }

    @Override
    public void convert(final ViewHolder holder, final BaseDevice device) {
        //检查设备是否是开启，然后绑定对应的icon

        if (device.isOpen() && device.isOnline) {
            // Index 0 of the icon list is used only when the light is both on and online; index 1
            // is used otherwise.
            holder.getImageView(R.id.item_icon).setImageResource(device.getIconResIdList()[0]);
        } else {
            holder.getImageView(R.id.item_icon).setImageResource(device.getIconResIdList()[1]);
        }

        holder.getTextView(R.id.txt_group_name).setText(device.getName());
        //设备是否在线，在线的
        if (device.isOnline) {
            holder.getImageView(R.id.item_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the light directly, then updates the activity's mode icon and
                    // redraws the rows from DataCenter.
                    device.turnOnOff();
                    MyApplication.getInstance().soundPlayer.playBtnVoid();
                    //更新显示
                    activity.updateModeIcon();
                    notifyDataSetChanged();

                }
            });
            holder.getTextView(R.id.txt_group_online_text).setText(R.string.online_txt);
            //不在线的
        } else {
            holder.getImageView(R.id.item_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.error(R.string.device_offline);
                }
            });
            holder.getTextView(R.id.txt_group_online_text).setText(R.string.offline_txt);
        }

        // 是否能添加组显示不同的内容
        // 处理屏蔽组添加的限制
        if (ignoreGroupLimit) {
            holder.getTextView(R.id.txt_group_name).setTextColor(
                    activity.getResources().getColor(R.color.theme_main_text)
            );
        } else { // 受加入组数量的限制
            if (LightListUtils.isCanAddToGroup(device)) {//满足可以存在，设置正常颜色
                holder.getTextView(R.id.txt_group_name).setTextColor(
                        activity.getResources().getColor(R.color.theme_main_text)
                );

            } else {//不能再加入组的，设置灰色
                holder.getTextView(R.id.txt_group_name).setTextColor(
                        activity.getResources().getColor(R.color.txt999)
                );
            }
        }
        holder.getTextView(R.id.txt_group_online_text).setTextColor(
                context.getResources().getColor(R.color.theme_item_online_text)
        );

        // The tick follows the entry's selected flag, read from DataCenter's object after
        // notifyDataSetChanged swaps entries.
        holder.getImageView(R.id.iv_item_light_select).setImageResource(device.isSelected() ? R.drawable.btn_finish : R.drawable.btn_choose_a);
        holder.getView(R.id.llayout_item_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline lights can never be chosen; lights over the group limit show a hint
                // instead, unless the limit is ignored.
                if (!device.isOnline) {
                    ToastUtil.error(R.string.device_offline);
                    return;
                }
                // 如果跳过组数检查，则执行点击
                if (ignoreGroupLimit) {
                    onDeviceClicked(device);
                } else {
                    if (LightListUtils.isCanAddToGroup(device)) {
                        onDeviceClicked(device);
                    } else {
                        ToastUtil.showToast(R.string.hint_device_has_too_more_group);
                    }
                }
            }
        });

    }

    /**
     * Entries whose mesh address is no longer in DataCenter keep their old object; the rest are
     * replaced, so selection and on/off state come from the latest device object.
     */
    @Override
    public void notifyDataSetChanged() {
        //获取当前data的所有设备，然后刷新model设备的属性。由原来的对象变为新的对象
        for (int i=0;i<data.size();i++){
            BaseDevice device = data.get(i);
            BaseDevice latest = DataCenter.getInstance().getDevices().get(device.meshAddress);
            if (latest!=null){
                data.set(i,latest);
            }
        }
        super.notifyDataSetChanged();
    }

    private void onDeviceClicked(final BaseDevice device) {
        //单选时的操作
        if (activity.singleSelect) {
            // The old dialog's dismiss listener is cleared before dismissing it, so closing that
            // dialog does not trigger the activity's onDismiss refresh.
            if (activity.controlDialog != null && activity.controlDialog.isShowing()) {
                activity.controlDialog.setOnDismissListener(null);
                activity.controlDialog.dismiss();
            }
            activity.selectedMeshAddress = device.meshAddress;
            //不相等，就需要重新赋值新的对象
            if (activity.selectedAddress != activity.selectedMeshAddress) {
                //一次只能选择一个，所以把其他的变为未选择
                synchronized (data) {
                    for (BaseDevice ld : data) {
                        ld.setSelected(false);
                    }
                }
                //设置被选择的选中
                device.setSelected(true);
                // A new choice clears every tick, marks this light and records its address before
                // opening its control dialog; tapping the same light again only reopens the
                // dialog.
                activity.selectedAddress = activity.selectedMeshAddress;
                activity.controlDialog = device.showControlDialog(activity, false, true);
            } else {
                activity.controlDialog = device.showControlDialog(activity, false, true);
            }
            // Closing this dialog runs SelectLightActivity.onDismiss, which refreshes the chosen
            // light and builds its caller string.
            activity.controlDialog.setOnDismissListener(activity);
            //显示对话框，退出，dismiss时,刷新灯数据
            activity.controlDialog.show();
            //如果不是单选，那就是让它选择多个
        } else {
            device.setSelected(!device.isSelected());
            // Multi-select flips this light and refreshes the select-all icon from the new state.
            activity.setSelectAllIcon(activity.isAllSelected());
        }
        // A new observer is added on each click, and type 1 updates trigger a redraw on the UI
        // thread; SelectLightActivity.finish calls deleteObservers on every DataCenter device.
        device.addObserver(new BleDeviceObserver() {
            @Override
            public void update(DeviceObservable o, Object object, int type) {
                if (type == 1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        notifyDataSetChanged();
    }
}
