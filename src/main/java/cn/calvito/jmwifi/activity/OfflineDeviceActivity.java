/*
 * Shows the offline devices reported by WifiSdk in a list and lets the user unbind them all at
 * once. bindListeners builds an OfflineDeviceAdapter over that device list. The unbind-all button
 * starts a background thread that asks the Gizwits SDK to unbind each device in turn, using the
 * uid and token held by MyApplication. The adapter's list is shared by that thread and the row
 * delete buttons, and it is only modified on the UI thread.
 */
package cn.calvito.jmwifi.activity;

import android.view.View;
import android.widget.ListView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.jmwifi.R;
import cn.calvito.wifimodule.WifiSdk;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import java.util.ArrayList;

public class OfflineDeviceActivity extends BaseDetailActivity {
    /**
     * Stays null until bindListeners runs, and the unbind-all handler checks for that.
     */
    OfflineDeviceAdapter adapter;
    private ListView deviceList;

    @Override
    public void initData() {
        toolbar.setTitle(getString(R.string.wifi_offline_device));
    }

    @Override
    protected void initViews() {
        deviceList = (ListView) findViewById(R.id.lv_offline_device);
        findViewById(R.id.btn_unbind_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if(adapter!=null){
                     // The unbind calls run off the UI thread, so the half-second pauses between
                     // devices do not block the screen.
                     new Thread(){
                         @Override
                         public void run() {
                             if(adapter.getCount()>0){
                                 try {
                                 // A copy is walked here; the adapter's own list is changed only on
                                 // the UI thread, right before it is redrawn.
                                 for (final GizWifiDevice device : new ArrayList<>(adapter.getData())){
                                     // The row is dropped right after this call returns, not when
                                     // the SDK replies.
                                     GizWifiSDK.sharedInstance().unbindDevice(MyApplication.getInstance().getUid(), MyApplication.getInstance().getToken(), device.getDid());
                                     runOnUiThread(new Runnable() {
                                         @Override
                                         public void run() {
                                             // Removal is by object, so a device already deleted
                                             // with its row button is simply not found and the
                                             // list is left unchanged.
                                             adapter.getData().remove(device);
                                             adapter.notifyDataSetChanged();
                                         }
                                     });
                                     // Sends one request per half second, so three devices take
                                     // about 1.5 s. An interrupt ends the loop early and leaves
                                     // the remaining devices bound and listed.
                                     sleep(500);
                                 }
                             } catch (InterruptedException e) {
                                 e.printStackTrace();
                                }
                             }
                         }
                     }.start();
                 }
            }
        });
    }

    @Override
    protected void bindListeners() {
        // deviceList must already be set by initViews, or setAdapter would throw.
        adapter = new OfflineDeviceAdapter(this, this, WifiSdk.getInstance().getOfflinDevice());
        deviceList.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_giz_offline_device;
    }
}
