/*
 * Draws one row per PhoneCaller followed by a single add row, and builds the exclusion data that
 * the add flow passes to the light picker. Row taps go to a CallerListener, while the enable
 * checkbox saves its change directly through the caller. The list is held by reference, so adds
 * and removes here also change the list the caller owns. Click handlers use the holder's adapter
 * position at click time, not the position it was bound with.
 */
package cn.calvito.jmwifi.activity.phonecall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.PhoneCaller;
import cn.calvito.base.data.DataCenter;
import cn.calvito.jmwifi.R;

import java.util.ArrayList;
import java.util.List;

public class CallerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PhoneCaller> callers;
    /**
     * Fixed at construction from the WiFi-module check; when false, the type icon is never touched
     * here.
     */
    private final boolean showTypeIcon;

    public void setCallers(List<PhoneCaller> callers) {
        this.callers = callers;
        notifyDataSetChanged();
    }

    /**
     * Joins BLE mesh addresses below 0xff as two hex digits each, so addresses 3 and 0x1a give
     * "031a". Returns null rather than an empty string when no caller qualifies.
     */
    public String getMeshAddressHexStr() {
        StringBuffer sb = new StringBuffer();
        for (PhoneCaller caller : callers) {
            // Only BLE lights are excluded by this string, as in getBleMeshAddressList.
            if (caller.isWifi() || caller.getMeshAddress() >= 0xff) {
                continue;
            }
            String meshAddressFormat = Integer.toHexString(caller.getMeshAddress());
            if (meshAddressFormat.length() < 2) {
                meshAddressFormat = "0" + meshAddressFormat;
            }
            sb.append(meshAddressFormat);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * The WiFi id strings of all WiFi callers, in list order, with duplicates kept.
     */
    public ArrayList<String> getWifiIdList() {
        ArrayList<String> list = new ArrayList<>();
        for (PhoneCaller caller : callers) {
            if (caller.isWifi()) {
                list.add(caller.getWifiIdStr());
            }
        }
        return list;
    }

    public CallerAdapter(Context context, List<PhoneCaller> callers) {
        this.context = context;
        this.callers = callers;
        showTypeIcon = MyApplication.getInstance().hasWifiModule();
    }

    CallerListener listener;

    public void setListener(CallerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are caller rows and the next position is the add row, so with two
        // callers position 2 gets type 1.
        if (position < callers.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than 0 or 1, but getItemViewType only produces those two.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View timeView = LayoutInflater.from(context).inflate(R.layout.item_phone_remain, parent, false);
                viewHolder = new CallerViewHolder(this, timeView);
                break;
            case 1:
                View addView = LayoutInflater.from(context).inflate(R.layout.item_add, parent, false);
                viewHolder = new AddCallerViewHolder(this, addView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                final CallerViewHolder callerViewHolder = (CallerViewHolder) holder;
                final PhoneCaller caller = callers.get(position);
                // Without the WiFi module, the icon keeps whatever visibility the layout gives it.
                if (showTypeIcon) {
                    callerViewHolder.iconView.setVisibility(View.VISIBLE);
                    callerViewHolder.iconView.setImageResource(caller.isWifi() ? R.drawable.btn_wifilight_group_64px : R.drawable.btn_bluetooth_group_64px);
                }
                callerViewHolder.nameView.setText(caller.getDeviceName());
                callerViewHolder.modeView.setText(caller.getModeName());
                callerViewHolder.enableBox.setChecked(caller.isEnable());
                callerViewHolder.enableBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips and saves the enable state, plays the button sound, then rebinds
                        // the row so the checkbox matches.
                        caller.changeAndSaveCallerState();
                        MyApplication.getInstance().soundPlayer.playBtnVoid();
                        // The holder's current position: rows below a removed one are not rebound.
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
                callerViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Closes the swipe menu before asking the listener to confirm the
                            // delete.
                            callerViewHolder.swipeLayout.quickClose();
                            listener.onCallerDelete(holder.getAdapterPosition());
                        }
                    }
                });
                // The name and mode texts share one listener that opens the row.
                View.OnClickListener openListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCallerClick(holder.getAdapterPosition());
                        }
                    }
                };
                callerViewHolder.nameView.setOnClickListener(openListener);
                callerViewHolder.modeView.setOnClickListener(openListener);
                break;
            case 1:
                AddCallerViewHolder addCallerViewHolder = (AddCallerViewHolder) holder;
                addCallerViewHolder.nameView.setText(R.string.add_caller);
                addCallerViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.showAddDialog();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the add row, so an empty list still shows it.
        return callers.size() + 1;
    }

    public void addCaller(PhoneCaller caller) {
        callers.add(caller);
        // The new row's index is size-1, just before the add row, which moves down by one.
        notifyItemInserted(callers.size() - 1);
    }

    /**
     * Deletes the stored caller before dropping it from the list, so the position must point at a
     * caller row.
     */
    public void removeCaller(int position) {
        PhoneCaller caller = callers.get(position);
        caller.delete();
        callers.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Mesh addresses of BLE callers below 0xff, the same set that getMeshAddressHexStr encodes.
     */
    public ArrayList<Integer> getBleMeshAddressList() {
        ArrayList<Integer> list = new ArrayList<>();
        for (PhoneCaller caller : callers) {
            if (!caller.isWifi() && caller.getMeshAddress() < 0xff) {
                list.add(caller.getMeshAddress());
            }
        }
        return list;
    }

    /**
     * For each WiFi caller, adds the mesh address of the first online WiFi device whose MAC equals
     * the caller's WiFi id; a caller with no such online device adds nothing.
     */
    public ArrayList<Integer> getWifiMeshAddressList() {
        ArrayList<Integer> list = new ArrayList<>();
        PhoneCaller caller;
        BaseDevice temp;
        boolean isBreak = false;
        List<BaseDevice> wifiDevices = DataCenter.getInstance().getDevicesByType(BaseDevice.TYPE_WIFI);
        for (int i = 0; i < callers.size(); i++) {
            caller = callers.get(i);
            if (caller.isWifi()) {
                // Reset for each caller, so one caller's match does not end the next caller's
                // search.
                isBreak = false;
                for (int j = 0; j < wifiDevices.size(); j++) {
                    temp = wifiDevices.get(j);
                    if (temp.isOnline) {
                        if (temp.macAddress.equals(caller.getWifiIdStr())) {
                            list.add(temp.meshAddress);
                            isBreak = true;
                        }
                    }
                    if (isBreak) {
                        break;
                    }
                }
            }
        }
        return list;
    }
}
