/*
 * Shows the call-reminder list, with one row for each known device that yields a PhoneCaller and
 * an add row after them, all drawn by CallerAdapter with this activity as its listener. Tapping a
 * row opens the device's control dialog, and when the dialog closes a worker thread rebuilds that
 * caller from the device's new state and saves it. The add row leads to SelectLightActivity for
 * BLE or WiFi lights, and the single pick returns as JSON to be added and saved. Deletes need
 * confirmation first.
 */
package cn.calvito.jmwifi.activity.phonecall;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.PhoneCaller;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.home.adddialog.AddItemDialog;
import cn.calvito.jmwifi.activity.selectlight.SelectLightActivity;
import cn.calvito.jmwifi.dialog.TwoButtonHintDialog;
import cn.calvito.jmwifi.utils.LightListUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CallRemainActivity extends BaseDetailActivity implements CallerListener {

    /**
     * This is the same list object the adapter holds, and the adapter's addCaller and removeCaller
     * change it, so indexes here follow the adapter's rows.
     */
    List<PhoneCaller> callers;
    private RecyclerView recyclerView;

    CallerAdapter adapter;

    AddItemDialog addDialog;

    @Override
    public void initData() {
        toolbar.setTitle(R.string.call_reminder);
    }

    /**
     * Holds the device of the last tapped row; the dismiss listener reads this field when the
     * dialog closes.
     */
    BaseDevice selectedDevice;
    private BaseDialog controlDialog;
    private TwoButtonHintDialog hintDialog;

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rlv_phone_call);

        addDialog = new AddItemDialog(this, AddItemDialog.TYPE_DEVICE);
    }

    @Override
    protected void bindListeners() {
        // Devices for which getCallerByDevice returns null get no row, and the rows keep the
        // device collection's index order.
        callers = new ArrayList<>();
        for (int j = 0; j < DataCenter.getInstance().getDevices().size(); j++) {
            PhoneCaller caller = PhoneCaller.getCallerByDevice(DataCenter.getInstance().getDevices().valueAt(j));
            if (caller != null) {
                callers.add(caller);
            }
        }

        adapter = new CallerAdapter(this, callers);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(this);
    }

    @Override
    public void onCallerClick(final int position) {
        selectedDevice = null;
        // Finds the device again by the caller's mesh address; if it is missing, the device is
        // reported offline.
        selectedDevice = DataCenter.getInstance().getDevices().get(callers.get(position).getMeshAddress());
        if (selectedDevice != null) {
            controlDialog = selectedDevice.showControlDialog(this, false, true);
            // 如果已经有模式
            if (callers.get(position).getModeId() != -1) {
                controlDialog.onStateChanged(true, callers.get(position).getModeId());
            }
            controlDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 刷新数据
                    refreshDevice(position, selectedDevice);
                }
            });
            controlDialog.show();
        } else {
            ToastUtil.error(R.string.device_offline);
        }
    }

    /**
     * Asks the device for its info, waits 500 ms on a worker thread, then on the UI thread
     * rebuilds the caller from the device, keeps the old enable flag, saves it, and puts it at the
     * old entry's current index.
     */
    final void refreshDevice(final int position, final BaseDevice device) {
        // The entry itself is kept, since rows may be added or deleted before the reply lands.
        final PhoneCaller oldCaller = callers.get(position);
        new Thread() {
            @Override
            public void run() {
                try {
                    device.queryDeviceInfo();
                    // A fixed pause between the query and reading the device's state back.
                    Thread.sleep(500L);

                    for (int i = 0; i < DataCenter.getInstance().getDevices().size(); i++) {
                        final BaseDevice temp = DataCenter.getInstance().getDevices().valueAt(i);
                        // Only the first device equal to the given one is used; if none matches,
                        // nothing changes.
                        if (temp.equals(device)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A caller deleted in the meantime is neither saved again nor
                                    // put back.
                                    int index = callers.indexOf(oldCaller);
                                    if (index == -1) {
                                        return;
                                    }
                                    boolean enable = oldCaller.isEnable();
                                    String newCallerStrByDevice = PhoneCaller.getNewCallerStrByDevice(temp);
                                    // saved data
                                    PhoneCaller caller = new Gson().fromJson(newCallerStrByDevice, PhoneCaller.class);
                                    // The rebuilt caller takes the old entry's enable flag rather
                                    // than whatever the device string carries.
                                    caller.setEnable(enable);
                                    caller.save();
                                    callers.set(index, caller);
                                    adapter.setCallers(callers);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void showAddDialog() {
        // Both listeners are set again each time the dialog opens, and each branch dismisses the
        // dialog whether or not it starts the picker.
        addDialog.setBleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only if some BLE light is not already listed; the ones already
                // listed are excluded through the adapter's hex string of mesh addresses.
                if (LightListUtils.getBleAbleLightList(adapter.getBleMeshAddressList()).size() > 0) {
                    Intent intent = new Intent(CallRemainActivity.this, SelectLightActivity.class);
                    intent.putExtra("isWifi", false);
                    intent.putExtra("isSingleSelect", true);
                    intent.putExtra("removeLightIdStr", adapter.getMeshAddressHexStr());
                    startActivityForResult(intent, 1);
                } else {
                    showHint(R.string.hint_no_device_to_add);
                }
                addDialog.dismiss();
            }
        });
        addDialog.setWifiClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WiFi branch counts online WiFi devices the list does not yet hold and passes
                // the listed WiFi ids for exclusion.
                if (LightListUtils.getWifiAbleLightList(adapter.getWifiMeshAddressList()).size() > 0) {
                    Intent intent = new Intent(CallRemainActivity.this, SelectLightActivity.class);
                    intent.putExtra("isWifi", true);
                    intent.putExtra("isSingleSelect", true);
                    intent.putStringArrayListExtra("remode_wifi_tiem_id_list", adapter.getWifiIdList());
                    startActivityForResult(intent, 1);
                } else {
                    showHint(R.string.hint_no_device_to_add);
                }
                addDialog.dismiss();
            }
        });
        addDialog.show();
    }

    /**
     * Shows a one-button hint with the given text, building a new dialog on each call.
     */
    final void showHint(@StringRes int id) {
        hintDialog = new TwoButtonHintDialog(this);
        hintDialog.setContentText(id);
        hintDialog.setTitle(R.string.hint_title);
        hintDialog.hideCancel();
        hintDialog.show();
    }

    @Override
    public void onCallerDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hint_title);
        builder.setMessage(R.string.config_delete_caller);
        builder.setNegativeButton(getString(R.string.canlce_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the position captured when the dialog was built; the adapter deletes the
                // stored entry and then the row.
                adapter.removeCaller(position);
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both add branches use request code 1, so BLE and WiFi picks both return here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int singleSelectAddress = data.getIntExtra("singleSelectAddress", -1);
            String phoneCallStr = data.getStringExtra("phoneCallStr");
            if (singleSelectAddress != -1) {
                PhoneCaller callerByData = new Gson().fromJson(phoneCallStr, PhoneCaller.class);
                // A null parse result adds no row and saves nothing.
                if (callerByData != null) {
                    adapter.addCaller(callerByData);
                    callerByData.save();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_call_remain;
    }
}
