/*
 * List adapter for AddGroupsActivity that draws one selectable row per device. Tapping a row
 * toggles its selection when the device may join a group; tapping the icon switches the device on
 * or off. Every data-set change re-sorts the data through DataCenter.groupByLightType and has the
 * activity refresh its select-all and type icons.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.content.Context;
import android.view.View;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseListAdapter;
import cn.calvito.base.base.ViewHolder;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.utils.LightListUtils;

import java.util.List;

class DeviceSelectAdapter extends BaseListAdapter<BaseDevice> {

    /**
     * Back-reference used both for colours and for the select-all and type-icon callbacks.
     */
    final AddGroupsActivity activity;

    public DeviceSelectAdapter(AddGroupsActivity activity, Context context, List<BaseDevice> data) {
        super(context, data, R.layout.item_light_select);
        this.activity = activity;
    }

    public void convert(ViewHolder holder, final BaseDevice device) {

        // Index 0 of the icon list is drawn when the device is on, and index 1 when it is off.
        if (device.isOpen()) {
            holder.getImageView(R.id.item_icon).setImageResource(device.getIconResIdList()[0]);
        } else {
            holder.getImageView(R.id.item_icon).setImageResource(device.getIconResIdList()[1]);
        }

        holder.getImageView(R.id.item_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device.turnOnOff();
                notifyDataSetChanged();
                MyApplication.getInstance().soundPlayer.playBtnVoid();
            }
        });

        holder.getTextView(R.id.txt_group_online_text).setText(device.isOnline ? R.string.online_txt : R.string.offline_txt);
        holder.getTextView(R.id.txt_group_online_text).setTextColor(device.isOnline
                ? context.getResources().getColor(R.color.theme_item_online_text)
                : context.getResources().getColor(R.color.txt999));
        holder.getTextView(R.id.txt_group_name).setText(device.getName());

        // Only type 2 devices can be greyed out as ineligible; other types always use the normal
        // text colour.
        if (device.getType() == BaseDevice.TYPE_BLE) {
            if (!LightListUtils.isCanAddToGroup(device)) {
                holder.getTextView(R.id.txt_group_name).setTextColor(activity.getResources().getColor(R.color.txt999));
            } else {
                holder.getTextView(R.id.txt_group_name).setTextColor(activity.getResources().getColor(R.color.theme_main_text));
            }
        } else {
            holder.getTextView(R.id.txt_group_name).setTextColor(activity.getResources().getColor(R.color.theme_main_text));
        }

        holder.getImageView(R.id.iv_item_light_select).setImageResource(device.isSelected() ? R.drawable.btn_finish : R.drawable.btn_choose_a);
        holder.getView(R.id.llayout_item_device).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An ineligible device shows a too-many-groups toast and its selection is left
                // unchanged.
                if (!LightListUtils.isCanAddToGroup(device)) {
                    ToastUtil.showToast(R.string.hint_device_has_too_more_group);
                } else {
                    device.setSelected(!device.isSelected());
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        // The data list is replaced by a re-sorted one on every call, so the activity must always
        // read it back through getData.
        data = DataCenter.groupByLightType(data);
        this.activity.updateAllSelectIcon(this.activity.isAllSelected());
        this.activity.refreshItemIcon();
        super.notifyDataSetChanged();
    }
}
