/*
 * Binds each offline GizWifiDevice to a row that shows its ordinal, MAC address and network
 * status, with a delete button that unbinds that device. The list it holds is the same one
 * OfflineDeviceActivity's bulk unbind edits, so rows disappear when either path removes a device.
 */
package cn.calvito.jmwifi.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calvito.base.base.BaseListAdapter;
import cn.calvito.base.base.ViewHolder;
import cn.calvito.jmwifi.R;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import cn.calvito.base.MyApplication;

import java.util.List;

public class OfflineDeviceAdapter extends BaseListAdapter<GizWifiDevice> {
    final OfflineDeviceActivity owner;

    public OfflineDeviceAdapter(OfflineDeviceActivity offlineDeviceListActivity, Context context, List<GizWifiDevice> data) {
        super(context, data, R.layout.item_offline_nor);
        owner = offlineDeviceListActivity;

    }

    @Override
    public void convert(ViewHolder holder, final GizWifiDevice obj) {
        TextView macView = (TextView) holder.getView(R.id.tv_group_name);
        TextView gizView = holder.getTextView(R.id.tv_offline_state);
        TextView textView=holder.getTextView(R.id.btnDelete);
        // The row number is the device's first index in the list plus one, so the third device
        // shows 3.
        int id=data.indexOf(obj);
        holder.getTextView(R.id.tv_item_id).setText((id+1)+"");

        macView.setText(obj.getMacAddress());
        // Removes the GizDevice prefix from the enum name, so GizDeviceOffline is shown as
        // [Offline].
        gizView.setText("["+obj.getNetStatus().name().replaceAll("GizDevice", "")+"]");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unbinds with the app's stored uid and token, then removes the row at once
                // instead of waiting for an SDK reply.
                GizWifiSDK.sharedInstance().unbindDevice(MyApplication.getInstance().getUid(), MyApplication.getInstance().getToken(), obj.getDid());
                data.remove(obj);
                notifyDataSetChanged();
            }
        });

    }
}
