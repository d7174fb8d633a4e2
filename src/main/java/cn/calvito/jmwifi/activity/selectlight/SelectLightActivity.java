/*
 * Lets the user pick lights and returns the choice as an activity result: either one light for a
 * single-select caller, or several for creating or editing a group. bindListeners reads the intent
 * extras and builds the Wi-Fi or Bluetooth device list. For a new group it then drops excluded
 * devices, and in both group paths it sorts by light type and hands the list to
 * SelectLightAdapter. It relies on initViews having already found the views. The adapter writes
 * selection and the single-select fields straight back into this activity, and onDismiss refreshes
 * the chosen light after its control dialog closes. finish clears selection and observers on every
 * device in DataCenter.
 */
package cn.calvito.jmwifi.activity.selectlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.bean.PhoneCaller;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.dialog.SimpleLoadingDialog;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.utils.LightListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择灯界面
 */

public class SelectLightActivity extends BaseDetailActivity implements DialogInterface.OnDismissListener, View.OnClickListener {
    private Button finishButton;
    private ListView listView;
    private LinearLayout allDeviceLayout;
    private ImageView allSelectIcon;
    /**
     * Set from the isSingleSelect extra; when true, the select-all row is hidden and the finish
     * button returns one address instead of a list.
     */
    boolean singleSelect = false;
    // 已选择的设备的地址号
    int selectedAddress = -1;
    /**
     * Mesh address of the light tapped last in single-select mode; the adapter compares it with
     * selectedAddress (-1 while nothing is chosen) to tell a new choice from a repeat tap on the
     * same light.
     */
    int selectedMeshAddress;
    private SelectLightAdapter adapter;//列表 adapter
    /**
     * Filled in bindListeners and passed to the adapter constructor, so its final list must be
     * assigned before the adapter is created.
     */
    protected List<BaseDevice> devices;
    /**
     * Control dialog of the light chosen in single-select mode, created and shown by the adapter's
     * click handler; closing it calls onDismiss.
     */
    Dialog controlDialog;
    /**
     * Caller string for the chosen light, built on a background thread in onDismiss and returned
     * under the phoneCallStr key.
     */
    String phoneCallStr;
    private ImageView modeIcon;
    private boolean wifiMode;

    SimpleLoadingDialog loadingDialog;

    @Override
    public void initData() {
        toolbar.setTitle(R.string.select_light);
    }

    @Override
    protected void bindListeners() {//装填列表
        // Resets DataCenter's select-all flag before the list is built.
        DataCenter.getInstance().setAllSelected(false);
        devices = new ArrayList<>();
        // A groupId of -1 means a new group; any other value is looked up in DataCenter to edit
        // that group's lights.
        int groupId = getIntent().getIntExtra("groupId", -1);
        wifiMode = getIntent().getBooleanExtra("isWifi", false);
        // 编辑已有组
        if (groupId != -1) {
            Groups group = DataCenter.getInstance().getGroups().get(groupId);
            if (group != null) {//判断组是否存在，
                if (wifiMode) {
                    // Passes the group's device addresses to the helper for the mode chosen by the
                    // isWifi extra.
                    devices = LightListUtils.getWifiAbleLightList(group.getDevicesAddress());
                } else {
                    devices = LightListUtils.getBleAbleLightList(group.getDevicesAddress());
                }

                // 更新模式显示
                updateModeIcon();
                //根据类型分类，并且重新整合
                devices = DataCenter.groupByLightType(devices);
                // This constructor keeps the group limit in force, so lights that cannot join
                // another group are greyed and cannot be ticked; excluded devices are not removed
                // in this branch.
                adapter = new SelectLightAdapter(this, this);
                listView.setAdapter(adapter);
                //不存在组信息，先finish。
            } else {
                // An unknown group id closes the screen without setting an adapter.
                finish();
            }

        } else {// 创建新组
            if (wifiMode) {
                // An empty address list is passed when creating a new group.
                devices = LightListUtils.getWifiAbleLightList(new ArrayList<Integer>());
            } else {
                devices = LightListUtils.getBleAbleLightList(new ArrayList<Integer>());
            }
            // Runs before grouping and adapter creation, so excluded lights never reach the list.
            removeExcludedDevices();
            devices = DataCenter.groupByLightType(devices);
            // New groups ignore the group limit, so every online light can be ticked and every
            // name keeps the normal colour.
            adapter = new SelectLightAdapter(this, this, true);
            listView.setAdapter(adapter);
        }
        singleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
        if (singleSelect) {
            // Select-all has no use when only one light may be picked, so its row is hidden.
            allDeviceLayout.setVisibility(View.GONE);
        }
        // 更新模式显示
        updateModeIcon();
    }

    /**
     * 移除忽略的设备
     */
    private void removeExcludedDevices() {
        // Wi-Fi mode matches devices by MAC address from the string list extra; Bluetooth mode
        // reads a hex string in which each two characters are one mesh address, e.g. "0A1F"
        // removes addresses 10 and 31.
        if (wifiMode) {
            ArrayList<String> deviceId = getIntent().getStringArrayListExtra("remode_wifi_tiem_id_list");
            if (deviceId != null) {
                for (String id : deviceId) {
                    for (int j = 0; j < devices.size(); j++) {
                        if (devices.get(j).macAddress.equals(id)) {// 移除被添加了的灯
                            devices.remove(j);
                            if (j != 0) {
                                j--;
                            }
                        }
                    }
                }
            }
        } else {
            String idStr = getIntent().getStringExtra("removeLightIdStr");
            if (idStr != null) {
                // length / 2 pairs are read, so a trailing odd character is ignored.
                for (int i = 0; i < idStr.length() / 2; i++) {
                    try {
                        int address = Integer.parseInt(idStr.substring(2 * i, 2 * i + 2), 16);//先转换未10进制
                        for (int j = 0; j < devices.size(); j++) {
                            BaseDevice light = devices.get(j);//转换后的地址和数据内的地址相同，就移除掉该设备
                            if (light.meshAddress == address) {// 移除被添加了的灯
                                devices.remove(light);
                                if (j > 0) {
                                    j--;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A pair that is not valid hex is skipped, and the remaining pairs are
                        // still processed.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        allDeviceLayout = (LinearLayout) findViewById(R.id.llayout_all_device);
        allSelectIcon = (ImageView) findViewById(R.id.iv_all_devcies_select);
        modeIcon = (ImageView) findViewById(R.id.item_icon);
        listView = (ListView) findViewById(R.id.lv_select_light);
        finishButton = (Button) findViewById(R.id.tv_select_light_finish);
        finishButton.setOnClickListener(this);
        allDeviceLayout.setOnClickListener(this);
        loadingDialog = (SimpleLoadingDialog) DialogUtils.getLoadingWithNothingDialog(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.llayout_all_device) {
            // The action toggles from the current state: if every selectable light is already
            // ticked, all are unticked; otherwise every selectable one is ticked.
            boolean isAllSelected = isAllSelected();
            List<BaseDevice> data = adapter.getData();
            for (BaseDevice lightController : data) {
                // Select-all only ticks lights that may still join a group (any light when the
                // adapter ignores the group limit); the rest are forced off.
                if (adapter.ignoreGroupLimit || LightListUtils.isCanAddToGroup(lightController)) {// 只选择可加入组的灯
                    lightController.setSelected(!isAllSelected);
                } else {
                    lightController.setSelected(false);
                }
            }
            // Recomputed rather than inverted, because lights forced off do not count toward
            // isAllSelected.
            setSelectAllIcon(isAllSelected());
            // The adapter's notifyDataSetChanged also swaps each entry for DataCenter's current
            // object before redrawing.
            adapter.notifyDataSetChanged();

        } else if (viewId == R.id.tv_select_light_finish) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // 单选灯
            if (singleSelect) {
                // The address is stored before the -1 check; with nothing chosen the method
                // returns and the bundle is discarded.
                bundle.putInt("singleSelectAddress", selectedAddress);
                bundle.putString("phoneCallStr", phoneCallStr);
                if (selectedAddress == -1) {  // 没选择灯
                    ToastUtil.error(R.string.hint_plz_select_light);
                    return;
                }
            } else { // 创建或编辑组
                // Collects the mesh addresses of ticked lights, in list order, to return under
                // LightId; an empty selection shows an error and keeps the screen open.
                ArrayList<Integer> ids = new ArrayList<>();
                List<BaseDevice> lightControllers = adapter.getData();
                for (BaseDevice lightController : lightControllers) {
                    if (lightController.isSelected()) {
                        ids.add(lightController.meshAddress);
                    }
                }
                if (ids.size() == 0) {
                    ToastUtil.error(R.string.hint_plz_select_light);
                    return;
                }
                bundle.putIntegerArrayList("LightId", ids);
            }
            // The Intent starts empty; finishWithResult attaches the bundle when the delayed task
            // runs.
            finishWithResult(data, bundle);
        }

    }

    /**
     * 延时800毫秒后带结果结束界面
     */
    private void finishWithResult(final Intent intent, final Bundle bundle) {
        // A no-argument Handler binds to the current thread's looper, here the UI thread from
        // onClick, so setResult and finish run there after 800 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, 800);
    }

    /**
     * 是否都选择
     * Lights that select-all leaves unticked (no room for another group) are not counted.
     *
     * @return 都选择了返回true
     */
    final boolean isAllSelected() {
        // With no adapter or an empty list this returns true; three lights where one has no room
        // and two are ticked also give true.
        if (adapter != null) {
            List<BaseDevice> devices = adapter.getData();
            for (BaseDevice device : devices) {
                if (!device.isSelected() && (adapter.ignoreGroupLimit || LightListUtils.isCanAddToGroup(device))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 设置全部选择时的图标
     */
    void setSelectAllIcon(boolean isSelect) {
        if (isSelect) {
            allSelectIcon.setImageResource(R.drawable.btn_finish);
        } else {
            allSelectIcon.setImageResource(R.drawable.btn_choose_a);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Looks up the chosen light by selectedAddress, which the adapter set before showing the
        // dialog. While the light refreshes, a loading dialog is shown that touches outside cannot
        // cancel.
        final BaseDevice device = DataCenter.getInstance().getDevices().get(selectedAddress);
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        new Thread() {
            @Override
            public void run() {
                try {
                    BaseDevice tmpLight = device;
                    // Asks the device for its state and waits 300 ms. It then rereads the light
                    // from DataCenter by mesh address, keeping the earlier object if none is
                    // found.
                    device.queryDeviceInfo();
                    sleep(300);
                    BaseDevice lightControllerTemp = DataCenter.getInstance().getDevices().get(device.meshAddress);
                    if (lightControllerTemp != null) {
                        tmpLight = lightControllerTemp;
                    }
                    // Built from the freshest object; the finish button sends it along with the
                    // single-select address.
                    phoneCallStr = PhoneCaller.getNewCallerStrByDevice(tmpLight);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dialog changes must happen on the UI thread.
                            loadingDialog.dismiss();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void updateModeIcon() {
        if (wifiMode) {
            // Chooses the on or off variant of the mode icon from checkDevicesOpenStatus over the
            // current list; the adapter calls this after each on/off toggle.
            modeIcon.setImageResource(LightListUtils.checkDevicesOpenStatus(devices) ? R.drawable.btn_wifilight_a : R.drawable.btn_wifilight_b);
        } else {
            modeIcon.setImageResource(LightListUtils.checkDevicesOpenStatus(devices) ? R.drawable.btn_bluetooth_a : R.drawable.btn_bluetooth_b);
        }
    }

    @Override
    public void finish() {
        // Walks every device in DataCenter, not only the listed ones. It clears selection and
        // removes observers, including those the adapter adds on row clicks, so selection does not
        // carry over to other screens.
        for (int i = 0; i < DataCenter.getInstance().getDevices().size(); i++) {
            BaseDevice light = DataCenter.getInstance().getDevices().valueAt(i);
            light.setSelected(false);
            light.deleteObservers();

        }
        controlDialog = null;
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_light;
    }

}
