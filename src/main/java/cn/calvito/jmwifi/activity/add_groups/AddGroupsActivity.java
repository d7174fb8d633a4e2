/*
 * Screen for creating a new group from online devices of one kind, wifi or not, chosen by the
 * IS_WIFI intent extra. bindListeners loads the matching devices from DataCenter, drops offline
 * ones and shows them in a DeviceSelectAdapter. The adapter calls back into isAllSelected,
 * updateAllSelectIcon and refreshItemIcon whenever its data changes. On the add button, the name
 * is validated and the first free group id in the mode's range is claimed. The name is stored
 * under that id, each selected device is told to join on a background thread, and the id is
 * returned to the caller.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.LegitimacyUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.textlimit.NameLengthWatcher;
import cn.calvito.jmwifi.utils.LightListUtils;

import java.util.List;

public class AddGroupsActivity extends BaseDetailActivity implements View.OnClickListener {


    private LinearLayout allDeviceLayout;
    private EditText groupNameInput;
    private ImageView allSelectIcon;
    private ImageView itemIcon;
    /**
     * Set once in bindListeners; it picks both the device type loaded and the group id range
     * searched.
     */
    private boolean wifiMode;
    /**
     * Stays -1 when no free id is found. It is written on the UI thread before the worker thread
     * and returnResult read it.
     */
    int groupId;
    private BaseDialog loadingDialog;
    DeviceSelectAdapter adapter;

    private ListView lightListView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_groups;
    }


    @Override
    public void initData() {
        toolbar.setTitle(R.string.add_group);
    }

    @Override
    protected void initViews() {
        lightListView = (ListView) findViewById(R.id.lv_add_group);
        allDeviceLayout = (LinearLayout) findViewById(R.id.llayout_all_device);
        // Select-all toggle: if every row is selected, all are cleared; otherwise each row that
        // passes isCanAddToGroup is selected and every other row is cleared. Example: with three
        // eligible rows and one ineligible row, a tap selects three and leaves the fourth
        // unselected.
        this.allDeviceLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean allSelect = AddGroupsActivity.this.isAllSelected();
                for (BaseDevice device : adapter.getData()) {
                    if (LightListUtils.isCanAddToGroup(device))
                        device.setSelected(!allSelect);
                    else
                        device.setSelected(false);
                }
                // adapter.notifyDataSetChanged then recomputes the icon from isAllSelected, so the
                // final icon follows the real selection state.
                AddGroupsActivity.this.updateAllSelectIcon(!allSelect);
                adapter.notifyDataSetChanged();
            }
        });
        allSelectIcon = (ImageView) findViewById(R.id.iv_all_devcies_select);
        groupNameInput = (EditText) findViewById(R.id.et_add_group_name);
        groupNameInput.addTextChangedListener(new NameLengthWatcher(groupNameInput));
        itemIcon = (ImageView) findViewById(R.id.item_icon);

        ((TextView) findViewById(R.id.txt_group_name)).setText(R.string.all_light_txt);
        findViewById(R.id.tv_scene_select).setVisibility(View.GONE);
        findViewById(R.id.tv_add_group).setOnClickListener(this);

        loadingDialog = DialogUtils.getLoadingWithNothingDialog(this);
    }

    @Override
    protected void bindListeners() {
        // Read here under the key IS_WIFI, while the result is returned under ISWIFI.
        wifiMode = getIntent().getBooleanExtra("IS_WIFI", false);
        // The shared all-selected flag is reset before the list is built, so a fresh screen starts
        // with nothing selected.
        DataCenter.getInstance().setAllSelected(false);
        // Type 1 is requested in wifi mode and type 2 otherwise.
        List<BaseDevice> lights = DataCenter.getInstance().getDevicesByType(wifiMode ? BaseDevice.TYPE_WIFI : BaseDevice.TYPE_BLE);
        // only online devices can be added to a group
        for (int i = 0; i < lights.size(); i++) {
            if (!lights.get(i).isOnline) {
                lights.remove(i);
                if (i >= 0) {
                    i--;
                }
            }
        }
        adapter = new DeviceSelectAdapter(this, this, lights);
        lightListView.setAdapter(adapter);

        // This must run after the adapter is set, because hasOpenDevice reports false while the
        // adapter is null.
        refreshItemIcon();
    }

    /**
     * The lit icon variant is shown when at least one listed device is on; the icon family follows
     * wifiMode.
     */
    final void refreshItemIcon() {
        if (wifiMode)
            itemIcon.setImageResource(hasOpenDevice() ? R.drawable.btn_wifilight_a : R.drawable.btn_wifilight_b);
        else
            itemIcon.setImageResource(hasOpenDevice() ? R.drawable.btn_bluetooth_a:R.drawable.btn_bluetooth_b);
    }

    private boolean hasOpenDevice() {
        if (adapter != null) {
            for (BaseDevice d : adapter.getData()) {
                if (d.isOpen())
                    return true;
            }
        }
        return false;
    }

    void updateAllSelectIcon(boolean allSelect) {
        allSelectIcon.setImageResource(allSelect ? R.drawable.btn_finish : R.drawable.btn_choose_a);
    }

    /**
     * With a null adapter or an empty list this returns true.
     */
    final boolean isAllSelected() {
        if (adapter != null) {
            for (BaseDevice d : adapter.getData()) {
                if (!d.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_group) {
            String groupname = groupNameInput.getText().toString().trim();
            // Checks run in this order: empty name, then format (checkName returning true means
            // rejected), then length, then duplicate name, then at least one selected device.
            if (groupname.equals("")) {
                ToastUtil.error(R.string.plz_input_group_name);
            } else if (LegitimacyUtils.checkName(groupname)) {
                groupNameInput.setError(getResources().getString(R.string.input_group_name_error_format));
                groupNameInput.requestFocus();
            } else if (groupname.getBytes().length > 15) {
                groupNameInput.setError(getResources().getString(R.string.input_group_name_too_long));
                groupNameInput.requestFocus();
            } else if (LegitimacyUtils.checkGroupNameIsRepeat(groupname)) {
                ToastUtil.error(getString(R.string.input_group_name_already_existing));
            } else {
                boolean hasSelect = false;
                for (BaseDevice d : adapter.getData()) {
                    if (d.isSelected()) {
                        hasSelect = true;
                        break;
                    }
                }
                if (!hasSelect) {
                    ToastUtil.error(R.string.hint_plz_select_light);
                    return;
                }
                int i;
                groupId = -1;
                // The search covers ids 256 to 265 in wifi mode and 0 to 254 otherwise, and takes
                // the first id with no Groups entry. Example: if 0 and 1 are taken, the new group
                // gets 2; if all are taken, groupId stays -1.
                for (i = wifiMode ? 256 : 0;
                     i < (wifiMode ? 266 : 255); i++) {
                    //  search the list to check if current group id is can be used
                    Groups group = DataCenter.getInstance().getGroups().get(i);
                    if (group == null) {
                        groupId = i;
                        break;
                    }
                }
                if (groupId != -1) {
                    loadingDialog.show();
                    // The group name is saved under the key "group:<id>" before any device is told
                    // to join.
                    ShareUtils.getInstance().setValue("group:" + groupId, groupname);

                    // Devices are told to join on a worker thread, so the 100 ms gaps between
                    // addGroup calls do not block the UI. returnResult is posted back to the UI
                    // thread only after the loop ends.
                    new Thread() {
                        public void run() {
                            try {
                                for (BaseDevice device : adapter.getData()) {
                                    if (device.isSelected()) {
                                        device.addGroup(groupId);
                                        sleep(100);
                                    }
                                }
                                AddGroupsActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        returnResult();
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    // Returning here skips the too-many-groups toast below, which is reached only
                    // when groupId is still -1.
                    return;
                }
                ToastUtil.error(R.string.too_much_group_to_add);
            }
        }
    }

    /**
     * Closes the loading dialog and finishes with RESULT_OK plus the ISWIFI and GROUPID extras.
     */
    final void returnResult() {
        this.loadingDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("ISWIFI", wifiMode);
        intent.putExtra("GROUPID", groupId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
