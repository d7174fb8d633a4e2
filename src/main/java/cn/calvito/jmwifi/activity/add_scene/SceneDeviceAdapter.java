/*
 * Lists the candidate devices for AddSceneActivity, showing each one's power, online state and
 * selection, and keeps the activity's summary views in step. Its refresh swaps each entry for
 * DataCenter's current object, regroups the list by light type and calls back into the activity.
 * Row clicks select a device by opening its control dialog or deselect it, while the icon toggles
 * power.
 */
package cn.calvito.jmwifi.activity.add_scene;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseListAdapter;
import cn.calvito.base.base.ViewHolder;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.jmwifi.R;

import java.util.List;

/**
 * Description: 添加情景设备列表Adapter
 */
class SceneDeviceAdapter extends BaseListAdapter<BaseDevice> {
    /**
     * Back reference used to reach the shared controlDialog and to update the count, select-all
     * icon and master switch.
     */
    final AddSceneActivity activity;

    public SceneDeviceAdapter(AddSceneActivity activity, Context context, List<BaseDevice> data) {
        super(context, data, R.layout.item_light_select);
        this.activity = activity;
    }


    @Override
    public void notifyDataSetChanged() {
        // Each entry is swapped for DataCenter's current object, which takes over the selection.
        for (int j = 0; j < data.size(); j++) {
            BaseDevice device = data.get(j);
            for (int i = 0; i < DataCenter.getInstance().getDevices().size(); i++) {
                BaseDevice realDevice = DataCenter.getInstance().getDevices().valueAt(i);
                if (device.equals(realDevice)) {
                    realDevice.setSelected(device.isSelected());
                    data.set(j, realDevice);
                }
            }
        }
        // Regrouping replaces the list, so positions may change after any refresh; isAllSelected
        // is called below only for its count-text side effect.
        data = DataCenter.groupByLightType(data);
        activity.refreshPowerState();
        activity.isAllSelected();
        super.notifyDataSetChanged();
    }

    @Override
    public void convert(final ViewHolder holder, final BaseDevice device) {

        ImageView imageView = holder.getImageView(R.id.item_icon);
        // Index 0 of the device's icon list is the on image, index 1 the off image.
        if (device.isOpen()) {
            imageView.setImageResource(device.getIconResIdList()[0]);
        } else {
            imageView.setImageResource(device.getIconResIdList()[1]);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshPowerState runs twice here, once inside notifyDataSetChanged and once
                // directly.
                device.turnOnOff();
                MyApplication.getInstance().soundPlayer.playBtnVoid();
                notifyDataSetChanged();
                activity.refreshPowerState();
            }
        });
        holder.getTextView(R.id.txt_group_online_text).setText(device.isOnline ? R.string.online_txt : R.string.offline_txt);
        holder.getTextView(R.id.txt_group_online_text).setTextColor(device.isOnline ?
                context.getResources().getColor(R.color.theme_item_online_text) : context.getResources().getColor(R.color.txt999));
        holder.getTextView(R.id.txt_group_name).setText(device.getName());
        holder.getImageView(R.id.iv_item_light_select)
                .setImageResource(device.isSelected() ? R.drawable.btn_finish : R.drawable.btn_choose_a);
        /**
         * Item点击事件
         */
        holder.getView(R.id.llayout_item_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an unselected row selects it through showDeviceControl, which also opens
                // its control; tapping a selected row only deselects it.
                if (!device.isSelected()) {
                    showDeviceControl(device);

                } else {
                    device.setSelected(!device.isSelected());
                    activity.setSelectAllIcon(activity.isAllSelected());
                    notifyDataSetChanged();
                }
            }
        });
        /*
         * 弹出遥控器
         */
        holder.getTextView(R.id.txt_group_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the control whether or not the device is already selected, and selects it.
                showDeviceControl(device);
            }
        });
    }

    /**
     * Any open control dialog is dismissed first so only one is showing; this uses the
     * two-argument showControlDialog, unlike the three-argument call the activity uses for the
     * whole selection.
     */
    private void showDeviceControl(BaseDevice device) {
        if (activity.controlDialog != null && activity.controlDialog.isShowing()) {
            activity.controlDialog.dismiss();
        }
        activity.controlDialog = device.showControlDialog(activity, true);
        activity.controlDialog.show();
        // Selection is set after the dialog opens; the notify below then refreshes the count and
        // the master switch.
        device.setSelected(true);
        activity.setSelectAllIcon(activity.isAllSelected());
        notifyDataSetChanged();
    }

}
