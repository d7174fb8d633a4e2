/*
 * Feeds a list view of devices, ordered by DataCenter.getOrderedOnlineDevices, plus one trailing
 * row for adding a device. onConvert draws each device row with its name, icon, power toggle,
 * online text and a swipe menu for rename and delete. It forwards user actions to the
 * DeviceActionListener given to setOnDeviceActionListener. Given a null device, onConvert draws
 * the add row instead, which opens an AddItemDialog of the menu type. Because rows are recycled,
 * each branch resets the visibility, sizes and click actions that the other branch changes.
 * removeDevice drops a device from both DataCenter and the adapter's list.
 */
package cn.calvito.jmwifi.activity.home.devicelist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseListAdapter;
import cn.calvito.base.base.ViewHolder;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.DensityUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.home.adddialog.AddItemDialog;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class DeviceAdapter extends BaseListAdapter<BaseDevice> {
    DeviceActionListener listener;
    AddItemDialog addDialog;
    private int onlineColor;
    private int offlineColor;
    /**
     * Captured once at construction; logging in or out later does not change how delete buttons
     * are shown until a new adapter is made.
     */
    private boolean guestMode;
    /**
     * Row heights are 64dp for device rows and 48dp for the add row; each LayoutParams instance is
     * shared by all rows of its kind.
     */
    private final LinearLayout.LayoutParams deviceParams;
    private final LinearLayout.LayoutParams addParams;

    public DeviceAdapter(Context context, List<BaseDevice> list) {
        super(context, list, R.layout.item_group_nor);
        onlineColor = context.getResources().getColor(R.color.txt666);
        offlineColor = context.getResources().getColor(R.color.txt999);
        guestMode = !MyApplication.getInstance().isLoggedIn();
        // The base class stores the list first; the list is then replaced by the result of
        // getOrderedOnlineDevices, as setData also does.
        data = DataCenter.getOrderedOnlineDevices(data);
        deviceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 64));
        addParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48));

    }

    @Override
    public void setData(List<BaseDevice> data) {
        this.data = DataCenter.getOrderedOnlineDevices(data);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setOnDeviceActionListener(DeviceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Left empty because rows are drawn in onConvert, which also receives the position.
     */
    @Override
    public void convert(ViewHolder holder, BaseDevice item) {

    }

    @Override
    public int getCount() {
        // Adds one position for the add-device row: with 5 devices the list shows 6 rows, and the
        // last one is drawn by onConvert's null-device branch.
        return super.getCount() + 1;
    }

    @Override
    public void onConvert(ViewHolder holder, final BaseDevice device, final int position) {
        final LinearLayout layout_item_device = (LinearLayout) holder.getView(R.id.llayout_item_device);
        final TextView tv_group_name = holder.getView(R.id.tv_group_name);
        ImageView iv_item_icon = holder.getView(R.id.iv_item_icon);
        ImageView iv_item_on_off = holder.getView(R.id.iv_item_on_off);
        ImageView iv_new_flag = holder.getView(R.id.iv_new_flag);
        final SwipeMenuLayout smllayout_item = (SwipeMenuLayout) holder.getView(R.id.smllayout_item);
        TextView tv_online_txt = holder.getView(R.id.tv_online_txt);
        Button btnReName = (Button) holder.getView(R.id.btnReName);
        Button btnDelete = (Button) holder.getView(R.id.btnDelete);
        if (null != device) {
            layout_item_device.setLayoutParams(deviceParams);
            iv_item_on_off.setVisibility(View.VISIBLE);
            // Hide the arrow and show the swipe layout again, since a recycled view may have been
            // the add row.
            holder.getView(R.id.iv_right).setVisibility(View.GONE);
            smllayout_item.setVisibility(View.VISIBLE);
            // Swipe menu enabled for real devices; the add row below disables it.
            smllayout_item.setSwipeEnable(true);
            tv_group_name.setText(device.getName());
            // Only the low 8 bits of the mesh addresses are compared, so 0x0105 and 0x0205 both
            // match a connected address of 0x05; a match shows in the primary colour whatever the
            // online state.
            if ((device.meshAddress & 0xFF) == (MyApplication.connectedMeshAddress & 0xFF)) {
                tv_group_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                tv_group_name.setTextColor(device.isOnline ? onlineColor : offlineColor);
            }
            // Online rows report the click with their position; offline rows only show a toast.
            if (device.isOnline) {
                layout_item_device.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onItemClick(position, device);
                        }
                    }
                });
            } else {
                layout_item_device.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.error(R.string.device_offline);
                    }
                });
            }

            if (device.getType() == BaseDevice.TYPE_WIFI) {
                iv_item_icon.setImageResource(R.drawable.btn_wifilight_a);
            } else {
                iv_item_icon.setImageResource(R.drawable.btn_bluetooth_a);
            }
            if (device.isOpen() && device.isOnline) {
                iv_item_on_off.setImageResource(R.drawable.ic_power_200px_on);
            } else {
                iv_item_on_off.setImageResource(R.drawable.ic_power_200px_off);
            }
            if (device.isNew) {
                iv_new_flag.setVisibility(View.VISIBLE);
            } else {
                iv_new_flag.setVisibility(View.GONE);
            }
            // 取消设备的图标点击事件
            iv_item_icon.setOnClickListener(null);

            iv_item_on_off.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked against the size of DataCenter's whole device
                    // collection, not the adapter list, and past that size the tap is ignored.
                    // After toggling, the list is redrawn so the power icon updates.
                    if (position < DataCenter.getInstance().getDevices().size()) {
                        device.turnOnOff();
                        MyApplication.getInstance().soundPlayer.playBtnVoid();
                        notifyDataSetChanged();
                    }
                }
            });
            tv_online_txt.setVisibility(View.VISIBLE);
            // Made visible again, since the add row sets it to INVISIBLE.
            tv_online_txt.setText(device.isOnline ? context.getString(R.string.online_txt) : context.getString(R.string.offline_txt));
            tv_online_txt.setTextColor(device.isOnline ? context.getResources().getColor(R.color.onlin_txt_color) : context.getResources().getColor(R.color.txt999));

            // 根据类型展示不同的菜单
            btnReName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Renaming an offline device is refused and the swipe menu is closed.
                    if (!device.isOnline) {
                        ToastUtil.showToast(R.string.device_offline);
                        smllayout_item.quickClose();
                        return;
                    }
                    if (null != listener) {
                        listener.onItemRename(position, device);
                        smllayout_item.quickClose();
                    }
                }
            });
            // A WiFi device that is on the LAN and online gets no delete button; otherwise the
            // button offers unbind, which goes to onItemRemove like a Bluetooth delete.
            if (device.getType() == BaseDevice.TYPE_WIFI) {// WIFI
                if (device.isLan && device.isOnline) {
                    btnDelete.setVisibility(View.GONE);
                } else {
                    btnDelete.setVisibility(View.VISIBLE);
                    btnDelete.setText(R.string.unbind);
                    btnDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.onItemRemove(device);
                                smllayout_item.smoothClose();
                            }
                        }
                    });
                }
            } else {// Ble
                btnDelete.setVisibility(View.VISIBLE);
                btnDelete.setText(R.string.delete_txt);

                // In guest mode the Bluetooth delete button is hidden and greyed.
                if (guestMode) {
                    btnDelete.setVisibility(View.GONE);
                    btnDelete.setBackgroundColor(Color.LTGRAY);
                    btnDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.error(R.string.hint_canot_del_in_guest_mode);
                            smllayout_item.quickClose();
                        }
                    });
                } else {
                    btnDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.onItemRemove(device);
                                smllayout_item.smoothClose();
                            }
                        }
                    });
                }
            }
        } else {
            // The add row is shorter, has no power icon and shows the arrow, and swiping is turned
            // off so it has no rename or delete menu.
            layout_item_device.setLayoutParams(addParams);
            iv_item_on_off.setVisibility(View.GONE);
            holder.getView(R.id.iv_right).setVisibility(View.VISIBLE);
            tv_group_name.setTextColor(onlineColor);
            smllayout_item.setSwipeEnable(false);
            iv_item_icon.setImageResource(R.drawable.btn_add);
            iv_new_flag.setVisibility(View.GONE);
            tv_group_name.setText(R.string.add_devices);
            OnClickListener addClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears the click first. Then any add dialog still showing is
                    // dismissed, so only one is open, and a fresh menu-type dialog is shown.
                    if (null != listener) {
                        listener.onAddClick();
                    }
                    if (addDialog != null && addDialog.isShowing()) {
                        addDialog.dismiss();
                    }
                    addDialog = new AddItemDialog(context, AddItemDialog.TYPE_MENU);
                    addDialog.show();
                }
            };
            // Both the icon and the whole row open the dialog; device rows clear the icon's
            // listener when they reuse this view.
            iv_item_icon.setOnClickListener(addClickListener);
            layout_item_device.setOnClickListener(addClickListener);
            tv_online_txt.setVisibility(View.INVISIBLE);

        }
    }

    public void removeDevice(BaseDevice device) {
        // The device is removed from DataCenter by mesh address and from this adapter's list by
        // equality, and then the list is redrawn.
        DataCenter.getInstance().getDevices().del(device.meshAddress);
        data.remove(device);
        notifyDataSetChanged();
    }
}
